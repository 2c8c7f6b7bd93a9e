package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import gr.zallatro.rtpulse.ui.cards.MyCardsFragment;
import gr.zallatro.rtpulse.ui.subscriptions.BankPaymentActivity;
import gr.zallatro.thebrick.R;

/**
 * The add-card button of MyCardsFragment (mode 2, the only one used): opens the bank page in
 * BankPaymentActivity's card-save mode; the outcome comes back to results.ActivityResultListener.
 */
public final class ClickListener implements View.OnClickListener {

    public final int mode;
    public final MyCardsFragment fragment;

    public ClickListener(int mode, MyCardsFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Hidden again by ActivityResultListener when the page returns without RESULT_OK.
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(fragment.requireContext(), BankPaymentActivity.class);
        intent.putExtra("settings", fragment.settings);
        // The session token is URL-encoded, since it travels as a query parameter.
        intent.putExtra("bankUrl", fragment.getString(R.string.domain)
                + "/subscriptions/save-card?token=" + Uri.encode(fragment.user.sessionToken));
        fragment.activityLauncher.launch(intent);
    }
}
