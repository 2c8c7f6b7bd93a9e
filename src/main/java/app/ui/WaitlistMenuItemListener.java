/*
 * Handles the choice made in a waitlist row's popup menu. Picking cancel reservation opens a
 * cancel dialog for the member at the stored position.
 */
package app.ui;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import reservations.CancelReservationDialog;

import gr.zallatro.thebrick.R;

/**
 * Menu item click listener of a waitlist row
 */
public final class WaitlistMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final WaitlistAdapter owner;
    public final int position;

    public WaitlistMenuItemListener(WaitlistAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any item other than cancel reservation returns false and is left unhandled.
        boolean handled = false;
        int id = item.getItemId();
        if (id == R.id.cancel_reservation) {
            handled = true;
            // The new dialog is stored on the adapter, replacing any earlier one.
            owner.dialog = new CancelReservationDialog(owner.host);
            owner.dialog.setMode(1);
            owner.dialog.title = owner.context.getString(R.string.cancel_member_reservation_text) +
                    owner.reservations.get(position).userFullname;
            // The context must be an AppCompatActivity, since its support fragment manager shows
            // the dialog.
            owner.dialog.show(((AppCompatActivity) owner.context).getSupportFragmentManager(), "popup");
        }
        return handled;
    }
}
