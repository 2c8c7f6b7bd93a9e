/*
 * Negative-button handler for the multi-choice modes of CancelReservationDialog. It dismisses
 * without notifying the listener.
 */
package reservations;

import android.content.DialogInterface;

/**
 * Listener that simply dismisses the dialog
 */
public final class ChoiceNegativeListener implements DialogInterface.OnClickListener {
    public final CancelReservationDialog dialog;
    public ChoiceNegativeListener(CancelReservationDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which){
        // this.dialog is the fragment field; the dialog parameter shadows it.
        this.dialog.dismiss();
    }
}
