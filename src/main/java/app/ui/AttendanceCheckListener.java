package app.ui;

import android.widget.CompoundButton;

/**
 * Reacts to the row checkbox; the ids are captured at bind time so the request targets the
 * reservation that was shown.
 */
public final class AttendanceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ReservationAdapter adapter;
    public final int memberId;
    public final int reservationId;
    public final int position;

    public AttendanceCheckListener(ReservationAdapter adapter, int memberId, int reservationId, int position) {
        this.adapter = adapter;
        this.memberId = memberId;
        this.reservationId = reservationId;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final ReservationAdapter.AttendanceUpdateTask task = adapter.new AttendanceUpdateTask(memberId, reservationId, isChecked);
        // The local list is updated before the request runs; the task puts it back if the server
        // refuses the change.
        adapter.reservations.get(position).attendance = isChecked;
        // Runs on the default AsyncTask executor, so attendance updates are sent one after
        // another.
        task.execute(new String[0]);
    }
}
