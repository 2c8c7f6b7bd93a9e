package app.ui;

import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import gr.zallatro.thebrick.R;

import menu.CompatMenuInflater;

/**
 * Opens the per-row popup menu; one instance is bound to each row in getView, so position is fixed
 * at bind time.
 */
public final class ReservationMenuListener implements View.OnClickListener {
    public final ReservationAdapter adapter;
    public final int position;

    public ReservationMenuListener(ReservationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ReservationAdapter adapter = this.adapter;
        int position = this.position;
        // Records the tapped row on the adapter before the menu opens, so code reading
        // adapter.position sees the row whose menu is showing.
        adapter.position = position;
        PopupMenu popup = new PopupMenu(adapter.context, view);
        new CompatMenuInflater(adapter.context).inflate(R.menu.reservation_menu, popup.a);
        popup.d = new ReservationMenuItemListener(adapter, position);
        MenuPopupHelper helper = popup.c;
        // shows the popup unless it is already showing
        if (!helper.b()) {
            // The helper needs an anchor view to position the popup; with none it fails here
            // instead of showing nothing.
            if (helper.f == null) {
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
            helper.d(0, 0, false, false);
        }
    }
}
