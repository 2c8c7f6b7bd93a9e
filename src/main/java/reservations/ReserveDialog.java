/*
 * Confirmation dialog: it shows the given message with OK and Cancel buttons. Only OK calls the
 * listener's onReserveClicked, and Cancel simply dismisses the dialog.
 */
package reservations;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gr.zallatro.thebrick.R;

/** Asks the member to confirm a reservation or a withdrawal before it is sent. */
public final class ReserveDialog extends DialogFragment {

    public interface ReserveListener {
        void onReserveClicked();
    }

    public final ReserveListener listener;
    public final String message;

    public ReserveDialog(ReserveListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on requireActivity, so the dialog must be attached to an activity when it is
        // created.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok_button), (dialog, which) -> listener.onReserveClicked())
                .setNegativeButton(getString(R.string.cancel_button), null)
                .create();
    }
}
