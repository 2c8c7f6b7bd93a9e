package reservations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import gr.zallatro.thebrick.R;

import java.util.Arrays;

/**
 * The target fragment must implement the
 * interface to handle events.
 */
public final class CancelReservationDialog extends DialogFragment {

    // User interaction listener
    public ReserveListener listener;

    // Class to communicate with the 'owner' fragment
    public interface ReserveListener {
        void onConfirm();
    }

    // Fragment that receives the confirmation
    public final Fragment targetFragment;

    /**
     * target must implement ReserveListener; onCreateDialog casts it and throws ClassCastException
     * otherwise.
     */
    public CancelReservationDialog(Fragment target) {
        targetFragment = target;
    }

    /**
     * For the system's recreation (rotation, process restart): the target is not kept, so the
     * dialog closes in onCreate and the user asks again.
     */
    public CancelReservationDialog() {
        this(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (targetFragment == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    // Items with checkboxes; updated by the choice listener
    public final boolean[] checked = new boolean[1];

    // 1 shows the credits list, 2 the weekly list, anything else a plain message
    public int mode;

    // Resource id of the array containing the items
    public int itemsResId;

    // Setter for mode
    public final void setMode(int mode){
        // Modes other than 1 and 2 keep the previous itemsResId, which the plain-message path does
        // not read.
        this.mode = mode;
        if (mode == 1) {
            itemsResId = R.array.credits;
        } else if (mode == 2) {
            itemsResId = R.array.weekly;
        }
    }

    // The dialog title or message
    public String title = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Create handle with target fragment
        listener = (ReserveListener) targetFragment;

        // Selections reset on every build, matching the null initial checked items passed below.
        Arrays.fill(checked, false);

        // Only modes 1 and 2 show a checkbox list; every other mode shows title as a message.
        if (mode != 1 && mode != 2) {
            builder.setMessage(title)
                    .setPositiveButton(getString(R.string.ok_button), new ConfirmClickListener(this))
                    .setNegativeButton(getString(R.string.cancel_button), new CancelClickListener(this));
            // Create the AlertDialog object and return it
            return builder.create();
        }

        // The list path uses setTitle, because a message would take the place of the items.
        builder.setTitle(title)
                .setMultiChoiceItems(itemsResId, null, new ChoiceItemListener(this))
                .setPositiveButton(getString(R.string.ok_button), new ChoicePositiveListener(this))
                .setNegativeButton(getString(R.string.cancel_button), new ChoiceNegativeListener(this));
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
