package com.paypal.android.platform.authsdk.otplogin.ui.phone;

import android.view.View;

import gr.zallatro.rtpulse.ui.cards.SuccessCardAdded;

/**
 * The app's own click listener, kept under the name SuccessCardAdded calls it by: its link (kind
 * 1) goes back to the member's cards, which load the list again.
 */
public final class b implements View.OnClickListener {

    public final SuccessCardAdded fragment;
    public final int kind;

    public b(SuccessCardAdded fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.navController.popBackStack();
    }
}
