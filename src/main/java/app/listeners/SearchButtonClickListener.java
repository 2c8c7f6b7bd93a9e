/*
 * Passes the search button's tap to SearchUsersFragment.openSearchResults with a null key, where
 * the count listeners pass a list name such as "inactive_users".
 */
package app.listeners;

import android.view.View;

import gr.zallatro.rtpulse.ui.users.SearchUsersFragment;

/** The member search's button: searches by the form's fields. */
public final class SearchButtonClickListener implements View.OnClickListener {
    public final SearchUsersFragment fragment;

    public SearchButtonClickListener(SearchUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openSearchResults(null);
    }
}
