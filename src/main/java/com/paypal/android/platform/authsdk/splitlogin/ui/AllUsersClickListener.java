package com.paypal.android.platform.authsdk.splitlogin.ui;

import android.view.View;

import gr.zallatro.rtpulse.ui.users.SearchUsersFragment;

/**
 * The app's click on the member search's all-members count: opens the "all_users" list.
 */
public final class AllUsersClickListener implements View.OnClickListener {
    public final SearchUsersFragment fragment;
    /**
     * Stored, but onClick never reads it.
     */
    public final int kind;

    public AllUsersClickListener(SearchUsersFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The key is passed unchanged and selects which member list opens.
        fragment.openSearchResults("all_users");
    }
}
