package reservations;

import android.content.DialogInterface;

/**
 * Listener that notifies the target fragment of a positive choice click
 */
public final class ChoicePositiveListener implements DialogInterface.OnClickListener {
    public final CancelReservationDialog dialog;
    public ChoicePositiveListener(CancelReservationDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id){
        // listener is assigned in onCreateDialog, so this works only after the dialog was built.
        this.dialog.listener.onConfirm();
    }
}
