/*
 * Forwards a click on the details button to SelectUserDialog.toggleReservation, which reserves or
 * cancels for the chosen member.
 */
package reservations;

import android.view.View;

public final class ReserveClickListener implements View.OnClickListener {

    public final SelectUserDialog dialog;

    public ReserveClickListener(SelectUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.toggleReservation();
    }
}
