/*
 * Shows the user's reservations as two swipeable tabs in a ViewPager2 inside a DrawerLayout root.
 * onCreateView first checks that the inflated layout holds each required view. It then wires
 * ReservationsPagerAdapter and a TabLayoutMediator and copies user, settings and company from its
 * own arguments into fields. The adapter reads those fields each time it builds a page, so the
 * same three values are passed on to each child page.
 */
package gr.zallatro.rtpulse.ui.myreservattions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import gr.zallatro.thebrick.R;

import app.model.api.AppSettings;
import app.model.api.Company;
import app.model.api.UserProfile;

import views.ViewFinder;

import app.reservations.ActiveReservationsFragment;
import app.reservations.ReservationHistoryFragment;
import app.reservations.ReservationTabConfigurator;

public class MyReservationsFragment extends Fragment {
    public UserProfile user;
    public AppSettings settings;
    public Company company;
    public static final int ZERO = 0;

    /**
     * Fixed count of two pages. It is an inner class so that createFragment reads the outer
     * fragment's user, settings and company at the moment a page is built.
     */
    public final class ReservationsPagerAdapter extends FragmentStateAdapter {
        public ReservationsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            Bundle args;

            // Position 1 gives ReservationHistoryFragment. The default label shares the ZERO
            // branch, so position 0 and any other position yield ActiveReservationsFragment. Both
            // get a new Bundle with the three parcelables under the keys user, settings and
            // company.
            switch (position) {
                default:
                case ZERO:
                    // Active
                    args = new Bundle();
                    args.putParcelable("user", user);
                    args.putParcelable("settings", settings);
                    args.putParcelable("company", company);
                    fragment = new ActiveReservationsFragment();
                    fragment.setArguments(args);
                    break;
                case 1:
                    // History
                    args = new Bundle();
                    args.putParcelable("user", user);
                    args.putParcelable("settings", settings);
                    args.putParcelable("company", company);
                    fragment = new ReservationHistoryFragment();
                    fragment.setArguments(args);
                    break;
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_reservations, container, false);

        // Verify the layout contains every required view
        int missingId = R.id.appbar;
        if (ViewFinder.find(R.id.appbar, view) != null) {
            missingId = R.id.main_content;
            if (ViewFinder.find(R.id.main_content, view) != null) {
                if (ViewFinder.find(R.id.myreservations_container, view) != null) {
                    // The layout's root view must be a DrawerLayout for this cast to succeed.
                    DrawerLayout root = (DrawerLayout) view;
                    if (ViewFinder.find(R.id.myreservations_tablayout, view) != null) {
                        // Reservations pager
                        ReservationsPagerAdapter pagerAdapter = new ReservationsPagerAdapter(this);

                        TabLayout tabLayout = root.findViewById(R.id.myreservations_tablayout);
                        ViewPager2 viewPager2 = root.findViewById(R.id.myreservations_container);
                        viewPager2.setAdapter(pagerAdapter);

                        new TabLayoutMediator(tabLayout, viewPager2, new ReservationTabConfigurator(this)).attach();

                        // Requires arguments holding these three keys. The fields are filled after
                        // the adapter is attached but before this method returns, and the adapter
                        // only reads them when it is asked for a page.
                        settings = getArguments().getParcelable("settings");
                        user = getArguments().getParcelable("user");
                        company = getArguments().getParcelable("company");

                        return root;
                    }
                    missingId = R.id.myreservations_tablayout;
                } else {
                    missingId = R.id.myreservations_container;
                }
            }
        }
        // Reached only when a check fails; the resource name of missingId goes into the
        // NullPointerException message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
