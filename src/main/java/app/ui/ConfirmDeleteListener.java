/*
 * Starts the delete request for the card that DeleteCardClickListener stored in the adapter before
 * showing its dialog, by running mode 1 of CardRequestTask on the shared thread pool.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final CardAdapter cardAdapter;

    public ConfirmDeleteListener(CardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cardAdapter.new CardRequestTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
