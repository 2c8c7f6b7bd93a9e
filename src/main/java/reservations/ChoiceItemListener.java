package reservations;

import android.content.DialogInterface;

/**
 * Listener that updates the 'checked' array
 */
public final class ChoiceItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final CancelReservationDialog dialog;
    public ChoiceItemListener(CancelReservationDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked){
        // which is the item position; checked has one slot, so only position 0 is in range.
        dialog.checked[which] = isChecked;
    }
}
