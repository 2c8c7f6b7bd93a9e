package com.paypal.android.platform.authsdk.otplogin.ui.phone;

import android.view.View;

import gr.zallatro.rtpulse.ui.cards.SuccessCardAdded;

/**
 * The "my cards" link on the card-added screen (kind 1): goes back to the member's cards, which
 * load the list again.
 */
public final class MyCardsClickListener implements View.OnClickListener {

    public final SuccessCardAdded fragment;
    /**
     * Stored, but onClick never reads it.
     */
    public final int kind;

    public MyCardsClickListener(SuccessCardAdded fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // navController must already be set. Popping returns to the previous destination.
        fragment.navController.popBackStack();
    }
}
