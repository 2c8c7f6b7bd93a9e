/*
 * Confirms a subscription cancellation: it shows the loading overlay, then starts the fragment's
 * background SubscriptionTask.
 */
package app.payment.ui;

import android.content.DialogInterface;
import android.view.View;

import gr.zallatro.rtpulse.ui.subscriptions.SubscriptionFragment;

public final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    public final SubscriptionFragment fragment;

    public ConfirmCancelListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The overlay is shown before the task starts, so it covers the screen for the whole task.
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        (fragment.new SubscriptionTask(1)).execute(new String[0]);
    }
}
