/*
 * Asks for confirmation when the subscription switch is turned on. OK hands off to
 * ConfirmCancelListener, and the negative button hands the switch to SwitchRevertListener to turn
 * it back off.
 */
package app.payment.ui;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import gr.zallatro.rtpulse.ui.subscriptions.SubscriptionFragment;
import gr.zallatro.thebrick.R;

public final class SubscriptionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SubscriptionFragment fragment;

    public SubscriptionSwitchListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning the switch off, including the revert below, does nothing here, so the two
        // listeners cannot loop.
        if (isChecked) {
            String msg = fragment.getString(R.string.cancel_subscription_message);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.requireContext());

            dialogBuilder.setMessage(msg);
            // A non-cancelable dialog makes the user choose a button, so the switch is never left
            // on without a decision.
            dialogBuilder.setCancelable(false);

            dialogBuilder.setPositiveButton("OK", new ConfirmCancelListener(fragment));

            String negativeCaption = fragment.getString(R.string.cancel_button);
            dialogBuilder.setNegativeButton(negativeCaption, new SwitchRevertListener(compoundButton));

            dialogBuilder.create().show();
        }
    }
}
