/*
 * Handles a tap on a card's delete button by recording that card and its row in the adapter, then
 * asking for confirmation. The dialog's positive button hands off to ConfirmDeleteListener, which
 * starts the delete request. Its negative button closes the dialog through CancelDialogListener
 * and leaves the recorded selection in place until the next tap.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import gr.zallatro.thebrick.R;

import app.model.api.SavedCard;

public final class DeleteCardClickListener implements View.OnClickListener {

    public final CardAdapter cardAdapter;
    public final SavedCard card;
    public final CardAdapter.CardViewHolder holder;

    public DeleteCardClickListener(CardAdapter cardAdapter, final SavedCard card, final CardAdapter.CardViewHolder holder) {
        this.cardAdapter = cardAdapter;
        this.card = card;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        cardAdapter.selectedCard = card;
        // The layout position is read at tap time, since rows above this one may have been removed
        // after this holder was bound.
        cardAdapter.selectedPosition = holder.getLayoutPosition();

        AlertDialog dialog = new AlertDialog.Builder(cardAdapter.context).create();
        dialog.setTitle(cardAdapter.context.getString(R.string.delete_card_title));
        dialog.setMessage(cardAdapter.context.getString(R.string.delete_card_confirm));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, cardAdapter.context.getResources().getString(R.string.ok_button), new ConfirmDeleteListener(cardAdapter));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cardAdapter.context.getResources().getString(R.string.cancel_button), new CancelDialogListener(dialog));
        dialog.show();
    }

}
