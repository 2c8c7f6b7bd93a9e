/*
 * Runs when the buyer cancels the PayPal checkout, and shows the fragment's payment-cancelled
 * dialog with its localized title and message.
 */
package app.payment.ui;

import com.paypal.checkout.cancel.OnCancel;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;
import gr.zallatro.thebrick.R;

public final class CancelListener implements OnCancel {
    public final ChoosePaymentFragment fragment;

    public CancelListener(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        fragment.showDialog(
            fragment.getString(R.string.payment_cancel),
            fragment.getString(R.string.payment_cancel_message));
    }
}
