/*
 * Lists the reservations waiting for a class, one row per member, each showing a name, a seat and
 * a menu button. Each row's button gets a WaitlistMenuListener bound to that row's position. The
 * listeners write the chosen position and the open cancel dialog back into this adapter's public
 * fields, and use its context and host to build menus and dialogs.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.api.MemberReservation;
import reservations.CancelReservationDialog;
import app.reservations.WaitlistFragment;

import gr.zallatro.thebrick.R;

import java.util.ArrayList;

/**
 * Array adapter for the waitlist of a class
 */
public final class WaitlistAdapter extends ArrayAdapter<MemberReservation> {

    public final Context context;
    public final ArrayList<MemberReservation> reservations;
    /**
     * The fragment handed to each cancel dialog; the constructor only accepts a WaitlistFragment.
     */
    public final Fragment host;
    /**
     * Set by WaitlistMenuItemListener when a cancel is chosen, and null until then.
     */
    public CancelReservationDialog dialog;
    /**
     * Position of the row whose menu was opened last, set by WaitlistMenuListener.
     */
    public int selectedPosition;

    public WaitlistAdapter(Context context, ArrayList<MemberReservation> reservations, WaitlistFragment host) {
        super(context, R.layout.reservation_list_item, reservations);
        this.context = context;
        this.reservations = reservations;
        this.host = host;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, and convertView is not used.
        View rowView = inflater.inflate(R.layout.reservation_list_item, parent, false);

        ImageButton button = rowView.findViewById(R.id.menuButton);
        TextView name = rowView.findViewById(R.id.reservation_name);
        TextView seat = rowView.findViewById(R.id.reservation_seat);
        CheckBox attendance = rowView.findViewById(R.id.reservation_attendance);
        button.setOnClickListener(new WaitlistMenuListener(this, position));

        name.setText(reservations.get(position).userFullname);
        // The seat text is the seat label string followed directly by the seat value.
        seat.setText(context.getResources().getString(R.string.seat) + reservations.get(position).seat);
        // The row layout's attendance box is hidden for waitlist entries.
        attendance.setVisibility(View.GONE);

        return rowView;
    }
}
