/*
 * Handles a tap on a card's default checkbox by storing that card and its current layout position
 * in the adapter. It then starts mode 0 of CardRequestTask on the shared thread pool, with no
 * confirmation step, and the adapter's result handler moves the default mark.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

import app.model.api.SavedCard;

public final class SetDefaultCardClickListener implements View.OnClickListener {

    public final CardAdapter cardAdapter;
    public final SavedCard                   card;
    public final CardAdapter.CardViewHolder  holder;

    public SetDefaultCardClickListener(CardAdapter cardAdapter, final SavedCard card, final CardAdapter.CardViewHolder holder) {
        this.cardAdapter = cardAdapter;
        this.card = card;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        cardAdapter.selectedCard = card;
        cardAdapter.selectedPosition = holder.getLayoutPosition();
        cardAdapter.new CardRequestTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
