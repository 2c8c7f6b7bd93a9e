/*
 * Turns the subscription switch back off when the user declines the cancellation dialog.
 */
package app.payment.ui;

import android.content.DialogInterface;
import android.widget.CompoundButton;

public final class SwitchRevertListener implements DialogInterface.OnClickListener {
    public final CompoundButton compoundButton;

    public SwitchRevertListener(CompoundButton compoundButton) {
        this.compoundButton = compoundButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This fires the switch's change listener again with false, which
        // SubscriptionSwitchListener ignores.
        compoundButton.setChecked(false);
    }
}
