package actions;

import android.content.Intent;
import android.view.View;

import gr.zallatro.rtpulse.ui.subscriptions.BankPaymentActivity;
import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;

/**
 * The bank button of ChoosePaymentFragment (mode 2, the only one used): opens the bank page in
 * BankPaymentActivity's pay mode for the packet; the outcome comes back to PaymentResultCallback.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final ChoosePaymentFragment fragment;

    public ActionClickListener(int mode, ChoosePaymentFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.progressLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(fragment.requireContext(), BankPaymentActivity.class);
        // The extra keys "packet" and "settings" are what the receiving activity looks up, so
        // renaming them here breaks the hand-off.
        intent.putExtra("packet", fragment.packet);
        intent.putExtra("settings", fragment.settings);
        // Launching through the fragment's registered launcher sends the bank page's outcome back
        // to that fragment.
        fragment.paymentLauncher.launch(intent);
    }
}
