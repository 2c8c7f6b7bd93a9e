/*
 * Negative-button handler for the plain-message mode of CancelReservationDialog. It only
 * dismisses, so the target's onConfirm is not called.
 */
package reservations;

import android.content.DialogInterface;

/**
 * Listener that simply dismisses the dialog
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final CancelReservationDialog dialog;
    public CancelClickListener(CancelReservationDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which){
        dialog.dismiss();
    }
}
