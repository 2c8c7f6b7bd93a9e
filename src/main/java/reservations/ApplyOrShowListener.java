/*
 * One click listener class whose action code chooses among three fragments. 0 applies the filter
 * dialog's filters and closes it, and 1 shows the profile fragment's dialog. Any other value
 * navigates from the user notes to a single note, passing the user and the logged-in user. The
 * fragment is cast to the type its action expects, and a mismatch throws ClassCastException.
 */
package reservations;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import gr.zallatro.rtpulse.ui.profile.ProfileFragment;
import gr.zallatro.rtpulse.ui.users.notes.UserNotesFragment;
import gr.zallatro.thebrick.R;

public final class ApplyOrShowListener implements View.OnClickListener {

    public final int action;
    public final Fragment fragment;

    public ApplyOrShowListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View ignored) {
        if (action == 0){
            FilterDialogFragment fragment = (FilterDialogFragment) this.fragment;
            fragment.applyFilters();
            fragment.dismiss();
        } else if (action == 1) {
            ProfileFragment fragment = (ProfileFragment) this.fragment;
            fragment.dialog.show();
        } else {
            UserNotesFragment fragment = (UserNotesFragment) this.fragment;
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", fragment.user);
            bundle.putParcelable("loggedUser", fragment.loggedUser);
            // Navigates with these arguments and no NavOptions.
            fragment.navController.navigate(R.id.action_nav_user_notes_to_nav_user_note, bundle, null);
        }
    }
}
