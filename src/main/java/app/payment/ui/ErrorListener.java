/*
 * Handles PayPal checkout errors by showing the same cancelled-payment title and message that
 * CancelListener uses.
 */
package app.payment.ui;

import com.paypal.checkout.error.ErrorInfo;
import com.paypal.checkout.error.OnError;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;
import gr.zallatro.thebrick.R;

public final class ErrorListener implements OnError {
    public final ChoosePaymentFragment fragment;

    public ErrorListener(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        fragment.showDialog(fragment.getString(R.string.payment_cancel), fragment.getString(R.string.payment_cancel_message));
    }
}
