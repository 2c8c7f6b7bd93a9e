/*
 * Shows the bookings for one class session in a tabbed pager and lets a booking be withdrawn.
 * onCreateView reads the user, class and settings arguments, fills the header, attaches
 * ReservationsPagerAdapter through a TabLayoutMediator, and loads ads only when settings.ads is 1.
 * The pager builds a bookings tab and, when the class has waitlist seats, a waitlist tab;
 * bookingsFragment and waitlistFragment point at them whether they were just created or restored.
 * CancelReservationTask runs cancelReservation on a worker thread, which reports through the
 * shared errorMessage field. onPostExecute then removes the reservation from the visible tab's
 * list or shows the error.
 */
package gr.zallatro.rtpulse.ui.calendar.reservationlist;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;

import gr.zallatro.thebrick.R;
import gr.zallatro.thebrick.databinding.FragmentCourseReservationsBinding;

import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.model.api.AppSettings;
import app.model.api.Reservation;
import app.model.api.MemberReservation;
import app.model.api.UserProfile;

import app.reservations.ReservationsFragment;
import app.reservations.WaitlistFragment;

import app.reservations.ReservationTabConfigurator;

public class CourseReservationsFragment extends Fragment {
    /**
     * Set in onViewCreated and handed to each bookings tab that createFragment builds.
     */
    public NavController navController;

    public ViewPager2 reservationsPager;
    /**
     * Both tab references are set by createFragment or by onAttachFragment; onPostExecute
     * dereferences the one for the visible tab.
     */
    public ReservationsFragment bookingsFragment;
    public WaitlistFragment waitlistFragment;

    public UserProfile user;
    public Reservation classInfo;
    public AppSettings settings;

    /**
     * Null means the last withdrawal succeeded; otherwise it holds the text to show. It is written
     * on the worker thread and read afterwards in onPostExecute.
     */
    public String errorMessage;

    public static final int DEFAULT_PAGE = 0;

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through the binding fails early if a required view is missing from the layout.
        View root = FragmentCourseReservationsBinding.inflate(inflater, container, false).getRoot();

        // Cleared so a rebuilt view starts without an error left from an earlier withdrawal.
        errorMessage = null;

        user = getArguments().getParcelable("user");
        classInfo = getArguments().getParcelable("class");
        settings = getArguments().getParcelable("settings");

        // Built with this fragment, so the adapter adds the tabs to its child FragmentManager,
        // which is what lets onAttachFragment see them.
        ReservationsPagerAdapter reservationsPagerAdapter = new ReservationsPagerAdapter(this);
        TabLayout tabLayout = root.findViewById(R.id.viewreservationstab);
        reservationsPager = root.findViewById(R.id.reservationspager);
        reservationsPager.setAdapter(reservationsPagerAdapter);

        // Must follow setAdapter, since TabLayoutMediator.attach throws when the pager has no
        // adapter.
        new TabLayoutMediator(tabLayout, reservationsPager,
                new ReservationTabConfigurator(this)
        ).attach();

        TextView title = root.findViewById(R.id.class_name);
        title.setText(classInfo.title);

        TextView classDate = root.findViewById(R.id.class_date);
        classDate.setText(classInfo.date);

        TextView classTime = root.findViewById(R.id.class_time);
        classTime.setText(classInfo.startTime);

        TextView durationTxt = root.findViewById(R.id.class_duration);
        durationTxt.setText(classInfo.durationText);

        TextView trainerTxt = root.findViewById(R.id.class_trainer);
        trainerTxt.setText(classInfo.trainer);

        AdView adView = root.findViewById(R.id.view_reservations_ads);

        if(settings.ads == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            adView.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now the view sits in its parent hierarchy, which findNavController walks up to find
        // the controller.
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Tabs that the pager restores after a rotation come back without createFragment.
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Any other child type leaves both references as they are.
        if(childFragment instanceof ReservationsFragment) {
            bookingsFragment = (ReservationsFragment) childFragment;
        }
        else if(childFragment instanceof WaitlistFragment) {
            waitlistFragment = (WaitlistFragment) childFragment;
        }
    }




    public final class ReservationsPagerAdapter extends FragmentStateAdapter {
        public ReservationsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            Bundle bundle;
            Fragment fragment;

            // Position 0 gives the bookings tab and 1 the waitlist; any position other than 1
            // falls here. Only the bookings tab gets settings and the nav controller, and both
            // tabs receive the class under the key "schedule".
            if(position != 1) {
                bundle = new Bundle();
                bundle.putParcelable("user", user);
                bundle.putParcelable("settings", settings);
                bundle.putParcelable("schedule", classInfo);
                bookingsFragment = new ReservationsFragment(navController);
                bookingsFragment.setArguments(bundle);
                fragment = bookingsFragment;
            }
            else {
                bundle = new Bundle();
                bundle.putParcelable("user", user);
                bundle.putParcelable("schedule", classInfo);
                waitlistFragment = new WaitlistFragment();
                waitlistFragment.setArguments(bundle);
                fragment = waitlistFragment;
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            // Two tabs unless waitlistSeats is 0. With 5 seats the pager shows bookings and
            // waitlist; with 0 only position 0 exists, and no waitlist tab is ever created.
            int count = 2;

            if (classInfo.waitlistSeats == 0)
                count = 1;

            return count;
        }
    }

    /**
     * Sends a withdrawal for one reservation and leaves the outcome in errorMessage. It is null on
     * success, the server's message when the answer has result "failed", or the generic message
     * for any failure while sending, reading or parsing. An IOException from building the URL or
     * opening the connection goes to the caller instead.
     */
    public static void cancelReservation(CourseReservationsFragment fragment, MemberReservation reservation, boolean credit) throws IOException {
        URL url = new URL( fragment.getResources().getString(R.string.domain) + "/mobile/getreserve.php" );
        // Read before the request: the user may have left the screen by the time it fails.
        String failedMessage = fragment.getString(R.string.unknown_error_not);
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

        // Calendar fields are read in this named zone, so the date and time sent do not depend on
        // the device's zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Athens"));

        // Calendar.MONTH is zero-based, hence the +1: day 5 of MONTH 2 in year Y gives "05/03/Y",
        // and 9:07 below gives "09:07".
        String dateStr = String.format("%02d/%02d/%d",
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.YEAR)
        );

        String timeStr = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

        // Cleared here so only this call's result counts.
        fragment.errorMessage = null;

        try {
            // The credit flag is sent as the text "true" or "false".
            String reqData = "userId=" + reservation.userId + "&resId=" + reservation.id + "&returnCredit=" + credit + "&currentDate=" + dateStr + "&currentTime=" + timeStr + "&option=withdrawal&loggedId=" + fragment.user.id;
            conn.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // The byte count equals the character count because writeBytes sends one byte per
            // character.
            conn.setRequestProperty("Content-Length", Integer.toString(reqData.length()));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(reqData);
            dos.flush();
            dos.close();

            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

            try {
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                // A body that is not a JSON object, an empty one included, throws and sets the
                // generic message.
                JSONObject response = new JSONObject(sb.toString());

                // optString gives "" for a missing result, so such an answer counts as success. A
                // "failed" answer with no message makes getString throw, and the catch sets the
                // generic message.
                if(response.optString("result").equals("failed")) {
                    fragment.errorMessage = response.getString("message");
                }

                br.close();
            } catch (Exception exc) {
                fragment.errorMessage = failedMessage;
            }
        }
        catch(Exception exc) {
            // Covers connection failures, timeouts and the exception getInputStream throws on HTTP
            // error statuses.
            fragment.errorMessage = failedMessage;
        }
        finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * An AsyncTask runs only once, so each withdrawal needs a new instance carrying its
     * reservation and credit choice.
     */
    @SuppressLint("StaticFieldLeak")
    public final class CancelReservationTask extends AsyncTask<String, String, Boolean> {
        public MemberReservation reservation;
        public boolean returnCredit;

        public CancelReservationTask(MemberReservation reservation, boolean returnCredit) {
            this.reservation = reservation;
            this.returnCredit = returnCredit;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Failures other than this IOException end up in errorMessage, which onPostExecute
                // reads.
                cancelReservation(CourseReservationsFragment.this, reservation, returnCredit);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The user may have left the screen before the answer came.
            if(!isAdded()) return;
            // The tab showing when the answer arrives decides which list the reservation is
            // removed from.
            int position = reservationsPager.getCurrentItem();

            if(errorMessage == null) {
                if(position == 0) {
                    // remove(Object) drops the first entry equal to reservation, and
                    // notifyDataSetChanged redraws the list.
                    bookingsFragment.reservations.remove(reservation);
                    bookingsFragment.adapter.notifyDataSetChanged();

                    // When the last entry goes, the empty view replaces the list.
                    if(bookingsFragment.reservations.size() == 0) {
                        bookingsFragment.emptyView.setVisibility(View.VISIBLE);
                        bookingsFragment.listView.setVisibility(View.GONE);
                    }
                }
                else {
                    waitlistFragment.waitlist.remove(reservation);
                    waitlistFragment.adapter.notifyDataSetChanged();

                    if(waitlistFragment.waitlist.size() == 0) {
                        waitlistFragment.emptyView.setVisibility(View.VISIBLE);
                        waitlistFragment.listView.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Shows either the server's message or the generic one set by cancelReservation.
                Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }


}
