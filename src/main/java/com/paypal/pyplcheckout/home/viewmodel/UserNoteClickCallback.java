package com.paypal.pyplcheckout.home.viewmodel;

import android.os.Bundle;

import app.common.ItemClickCallback;
import app.model.api.UserNote;
import gr.zallatro.rtpulse.ui.users.notes.UserNotesFragment;
import gr.zallatro.thebrick.R;

/**
 * The app's row click on a member's note list: opens the tapped note on the note screen for editing.
 */
public final class UserNoteClickCallback implements ItemClickCallback {
    public final UserNotesFragment fragment;

    public UserNoteClickCallback(UserNotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", fragment.user);
        bundle.putParcelable("loggedUser", fragment.loggedUser);
        // Each entry in notes must be a UserNote, or the cast throws ClassCastException.
        bundle.putParcelable("userNote", (UserNote) fragment.notes.get(position));
        // This action leads from the notes list to the single-note screen. It must be valid from
        // the current destination.
        fragment.navController.navigate(R.id.action_nav_user_notes_to_nav_user_note, bundle, null);
    }
}
