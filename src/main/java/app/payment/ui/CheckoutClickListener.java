/*
 * Starts a PayPal checkout from a button click. The progress overlay is shown and raised before
 * the checkout begins. OrderCreator then builds the order that PayPal asks for.
 */
package app.payment.ui;

import android.view.View;

import com.paypal.checkout.PayPalCheckout;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;

/**
 * Shows the progress layout and starts the PayPal checkout
 */
public final class CheckoutClickListener implements View.OnClickListener {
    public final ChoosePaymentFragment fragment;

    public CheckoutClickListener(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.progressLayout.setVisibility(View.VISIBLE);
        // Raising the overlay draws it above sibling views so the form underneath stays covered.
        fragment.progressLayout.bringToFront();
        PayPalCheckout.startCheckout(new OrderCreator(fragment));
    }
}
