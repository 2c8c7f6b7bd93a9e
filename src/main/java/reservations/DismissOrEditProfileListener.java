/*
 * Click listener shared by two screens. Action 0 dismisses the filter dialog, leaving the last
 * applied filters in place. Any other value navigates from the profile to edit-profile, with the
 * profile's user under "user". The fragment is cast to the type the action expects.
 */
package reservations;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import gr.zallatro.rtpulse.ui.profile.ProfileFragment;
import gr.zallatro.thebrick.R;

public final class DismissOrEditProfileListener implements View.OnClickListener {

    public final int action;
    public final Fragment fragment;

    public DismissOrEditProfileListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View ignored) {
        if (action == 0) ((FilterDialogFragment) fragment).dismiss();
        else {
            ProfileFragment fragment = (ProfileFragment) this.fragment;
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", fragment.user);
            fragment.navController.navigate(R.id.action_nav_profile_to_nav_edit_profile, bundle, null);
        }
    }

}
