/*
 * Handles a choice in a reservation row's popup menu. Cancel opens a CancelReservationDialog on
 * the adapter's fragment, titled with the member's name. The profile choice navigates to the
 * profile screen with a bundle holding a UserProfile that carries only the member's id, plus the
 * app settings and the logged-in user.
 */
package app.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import gr.zallatro.thebrick.R;

import app.model.api.UserProfile;
import reservations.CancelReservationDialog;

public final class ReservationMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ReservationAdapter adapter;
    public final int position;

    public ReservationMenuItemListener(ReservationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean result = false;
        if (menuItem.getItemId() == R.id.cancel_reservation) {
            // The dialog is kept on the adapter, so code holding the adapter can reach the one
            // opened last.
            adapter.cancelDialog = new CancelReservationDialog(adapter.fragment);
            adapter.cancelDialog.setMode(1);
            adapter.cancelDialog.title = adapter.context.getString(R.string.cancel_member_reservation_text) + adapter.reservations.get(position).userFullname;
            // The cast requires the adapter's context to be an AppCompatActivity.
            adapter.cancelDialog.show(((AppCompatActivity) adapter.context).getSupportFragmentManager(), "popup");
            result = true;
        } else if (menuItem.getItemId() == R.id.user_profile) {
            Bundle bundle = new Bundle();
            UserProfile profile = new UserProfile();
            profile.id = adapter.reservations.get(position).userId;
            bundle.putParcelable("user", profile);
            bundle.putParcelable("settings", adapter.settings);
            bundle.putParcelable("loggedUser", adapter.loggedUser);
            adapter.navController.navigate(R.id.action_nav_reservation_list_fragment_to_nav_profile, bundle, null);
        }
        // The profile branch leaves result false, so only the cancel choice reports the click as
        // handled.
        return result;
    }
}
