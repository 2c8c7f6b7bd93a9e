/*
 * Opens the popup menu for a waitlist row when its button is clicked, and hands item choices to a
 * WaitlistMenuItemListener bound to the same row.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import gr.zallatro.thebrick.R;

/**
 * Click action for the menu of a waitlist row
 */
public final class WaitlistMenuListener implements View.OnClickListener {

    public final WaitlistAdapter owner;
    public final int position;

    public WaitlistMenuListener(WaitlistAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Recorded before the menu shows, so it holds the last row whose menu was opened even if
        // no item is then picked.
        owner.selectedPosition = this.position;
        PopupMenu popupMenu = new PopupMenu(owner.context, view);
        popupMenu.getMenuInflater().inflate(R.menu.reservation_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new WaitlistMenuItemListener(owner, position));
        popupMenu.show();
    }
}
