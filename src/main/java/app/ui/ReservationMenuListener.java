/*
 * Opens the reservation popup menu anchored on the tapped menu button. The row's position goes to
 * both the adapter's position field and the ReservationMenuItemListener that handles the choice.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import gr.zallatro.thebrick.R;

public final class ReservationMenuListener implements View.OnClickListener {
    public final ReservationAdapter adapter;
    public final int position;

    public ReservationMenuListener(ReservationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Records the row on the shared adapter before the menu shows, overwriting any earlier
        // row.
        adapter.position = position;
        PopupMenu popup = new PopupMenu(adapter.context, view);
        popup.getMenuInflater().inflate(R.menu.reservation_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new ReservationMenuItemListener(adapter, position));
        popup.show();
    }
}
