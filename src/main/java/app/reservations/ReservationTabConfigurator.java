package app.reservations;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import gr.zallatro.rtpulse.ui.myreservattions.MyReservationsFragment;
import gr.zallatro.thebrick.R;

public final class ReservationTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final Fragment fragment;

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Position 1 gets the past reservations title; every other position, including 0 and any
        // beyond 1, gets the my reservations title. A class's bookings screen titles them bookings and waitlist.
        if (fragment instanceof MyReservationsFragment)
            tab.setText(position != 1 ? fragment.getString(R.string.myreservations) : fragment.getString(R.string.past_reservations));
        else
            tab.setText(position != 1 ? fragment.getString(R.string.class_bookings) : fragment.getString(R.string.class_waitlist));
    }


    public ReservationTabConfigurator(Fragment fragment) {
        this.fragment = fragment;
    }
}
