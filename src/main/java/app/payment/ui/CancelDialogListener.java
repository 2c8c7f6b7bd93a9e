package app.payment.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dismisses a stored AlertDialog when any of its buttons is clicked.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public CancelDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the dialog held in the field, not the interface passed in.
        this.dialog.cancel();
    }
}
