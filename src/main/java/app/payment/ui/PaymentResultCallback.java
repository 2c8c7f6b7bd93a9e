/*
 * Handles the result of the bank payment activity. It reads the status extras and either moves to
 * the success screen or shows the dialog that matches the failure label.
 */
package app.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;
import gr.zallatro.thebrick.R;

public final class PaymentResultCallback implements ActivityResultCallback<ActivityResult> {
    public final ChoosePaymentFragment fragment;

    public PaymentResultCallback(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Extras are read only for RESULT_OK. Any other result code just hides the progress
        // overlay.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            Bundle bundle = intent.getExtras();

            // A missing "status" reads as false, which sends the flow into the failure branch.
            boolean status = bundle.getBoolean("status");
            int orderId = bundle.getInt("orderId");
            String statusLabel = bundle.getString("statuslabel");
            String resultCode = bundle.getString("result");

            // On success, the "result" string is forwarded with the "bank" method tag.
            if (status)
                fragment.navigateToSuccess(resultCode, "bank");
            else {
                // The labels are compared without regard to case, and statusLabel must be present
                // when status is false. For example, "canceled" shows the cancel dialog. A label
                // outside REFUSED, CANCELED and ERROR shows nothing.
                if (statusLabel.equalsIgnoreCase("REFUSED"))
                    fragment.showDialog(fragment.getString(R.string.payment_refused), fragment.getString(R.string.payment_refused_message));
                else if (statusLabel.equalsIgnoreCase("CANCELED"))
                    fragment.showDialog(fragment.getString(R.string.payment_cancel), fragment.getString(R.string.payment_cancel_message));
                else if (statusLabel.equalsIgnoreCase("ERROR"))
                    fragment.showDialog(fragment.getString(R.string.bank_payment_error),fragment.getString(R.string.bank_payment_error_message));
            }
        }
        else
            fragment.progressLayout.setVisibility(View.GONE);
    }
}
