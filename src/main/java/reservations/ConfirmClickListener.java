package reservations;

import android.content.DialogInterface;

/**
 * Listener that notifies the target fragment of a positive choice click
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final CancelReservationDialog dialog;
    public ConfirmClickListener(CancelReservationDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id){
        // Sends the same confirmation as the list dialog; checked states are not passed along.
        this.dialog.listener.onConfirm();
    }
}
