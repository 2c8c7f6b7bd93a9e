/*
 * Passes a tap on the member search's inactive-members count to
 * SearchUsersFragment.openSearchResults with the list key "inactive_users".
 */
package app.listeners;

import android.view.View;

import gr.zallatro.rtpulse.ui.users.SearchUsersFragment;

/** The member search's inactive-members count: opens the "inactive_users" list. */
public final class InactiveUsersClickListener implements View.OnClickListener {
    public final SearchUsersFragment fragment;

    public InactiveUsersClickListener(SearchUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openSearchResults("inactive_users");
    }
}
