/*
 * Closes the stored AlertDialog when the button it is attached to is pressed, by cancelling that
 * dialog rather than the one passed in.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public final AlertDialog dialog;

    public CancelDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.cancel();
    }

}
