package com.paypal.android.platform.authsdk.splitlogin.ui;

import android.view.View;

import gr.zallatro.rtpulse.ui.users.SearchUsersFragment;

/**
 * The app's click on the member search's active-members count: opens the "active_users" list.
 */
public final class ActiveUsersClickListener implements View.OnClickListener {
    public final SearchUsersFragment fragment;
    /**
     * Stored, but onClick never reads it.
     */
    public final int kind;

    /**
     * kind comes first here, while the sibling listeners take the fragment first.
     */
    public ActiveUsersClickListener(int kind, SearchUsersFragment fragment) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The key is passed unchanged and selects which member list opens.
        fragment.openSearchResults("active_users");
    }
}
