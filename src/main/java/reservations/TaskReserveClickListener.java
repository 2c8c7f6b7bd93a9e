/*
 * Forwards a click on the details button rebuilt after a send to the owning dialog's
 * toggleReservation, reached through the task's dialog field.
 */
package reservations;

import android.view.View;

public final class TaskReserveClickListener implements View.OnClickListener {
    public final SelectUserDialog.ReservationTask task;

    public TaskReserveClickListener(SelectUserDialog.ReservationTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.dialog.toggleReservation();
    }

}
