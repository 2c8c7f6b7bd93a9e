/*
 * Handles the result of the card-saving activity launched from MyCardsFragment. A result other
 * than OK only hides the fragment's loading layout. An OK result reads the "status" flag from the
 * returned extras. It then either navigates to the card-added screen with the user and settings,
 * or shows an error dialog with the returned "result" text.
 */
package results;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import gr.zallatro.rtpulse.ui.cards.MyCardsFragment;
import gr.zallatro.thebrick.R;

/**
 * The outcome of the bank page in card-save mode: a saved card opens SuccessCardAdded, a refused
 * one shows the page's answer in an error dialog.
 */
public final class ActivityResultListener implements ActivityResultCallback<ActivityResult> {

    public final MyCardsFragment fragment;

    public ActivityResultListener(MyCardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Any code other than RESULT_OK, such as the user backing out, only clears the spinner
        // that was shown when the page opened.
        if (result.getResultCode() != Activity.RESULT_OK) {
            fragment.loadingLayout.setVisibility(View.GONE);
            return;
        }
        Bundle extras = result.getData().getExtras();
        // getBoolean defaults to false, so a missing "status" is handled as a refusal.
        if (extras.getBoolean("status")) {
            Bundle args = new Bundle();
            args.putParcelable("user", fragment.user);
            args.putParcelable("settings", fragment.settings);
            fragment.navController.navigate(R.id.nav_success_card_added, args, null);
        } else {
            fragment.showErrorDialog(fragment.getString(R.string.card_not_added), extras.getString("result"));
        }
    }
}
