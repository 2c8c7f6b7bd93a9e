/*
 * Dialog button handler that pops the subscription fragment's navigation back stack, leaving the
 * current screen.
 */
package app.payment.ui;

import android.content.DialogInterface;

import gr.zallatro.rtpulse.ui.subscriptions.SubscriptionFragment;

public final class CancelSubscriptionListener implements DialogInterface.OnClickListener {
    public final SubscriptionFragment fragment;

    public CancelSubscriptionListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.navController.popBackStack();
    }
}
