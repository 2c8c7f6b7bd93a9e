/*
 * Receives the finished PayPal capture and moves the payment fragment to its success screen.
 */
package app.payment.ui;

import com.paypal.checkout.order.CaptureOrderResult;
import com.paypal.checkout.order.OnCaptureComplete;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;

public final class CaptureListener implements OnCaptureComplete {
    public final ChoosePaymentFragment fragment;

    public CaptureListener(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onCaptureComplete(CaptureOrderResult captureOrderResult) {
        // The result's string form is passed on, and "paypal" marks the payment method, unlike
        // "bank" in the card path.
        fragment.navigateToSuccess(captureOrderResult.toString(), "paypal");
    }
}
