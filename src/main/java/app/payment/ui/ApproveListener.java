/*
 * Answers PayPal's approval callback by capturing the approved order. The capture result goes to a
 * CaptureListener bound to the same fragment.
 */
package app.payment.ui;

import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.OnApprove;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;

public final class ApproveListener implements OnApprove {
    public final ChoosePaymentFragment fragment;

    public ApproveListener(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onApprove(Approval approval) {
        approval.getOrderActions().capture(new CaptureListener(fragment));
    }
}
