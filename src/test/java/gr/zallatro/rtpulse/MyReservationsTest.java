/*
 * Opens My reservations from the drawer for stub-server members and checks several cases: both
 * tabs' tables, the credits line and its colouring, a slow answer, an unreachable server, leaving
 * before answers arrive, and no network. The helpers open a tab and then poll with
 * AppStart.waitFor until the table has rows, reading each row's first TextView. expectedRows
 * builds the text from the server's own bookings, so tests follow the stub data rather than fixed
 * strings. assertShowsEach checks that the counts match and that each expected booking is
 * contained in some row, so rows may carry extra text before or after it.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.reservations.ActiveReservationsFragment;
import app.reservations.ReservationHistoryFragment;

import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyReservationsTest {

    /** Opens My reservations from the drawer and waits until the given tab's table is filled. */
    static List<String> openTab(MainActivity activity, int tab, int tableId) throws Exception {
        // Row 2 of the drawer opens My reservations.
        ListView drawer = activity.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 2, 2);
        AppStart.idle();
        ((ViewPager2) activity.findViewById(R.id.myreservations_container)).setCurrentItem(tab, false);
        return rows(activity, tableId);
    }

    /** The rows of the tab's table, once filled. */
    static List<String> rows(MainActivity activity, int tableId) throws Exception {
        // The table is filled only after the server answers, so the helper polls until the table
        // exists and has at least one child. An error or empty-state row also ends the wait.
        AppStart.waitFor(() -> {
            TableLayout table = activity.findViewById(tableId);
            return table != null && table.getChildCount() > 0;
        });
        List<String> rows = new ArrayList<>();
        TableLayout table = activity.findViewById(tableId);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row's first child is taken as that row's text.
            rows.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    static List<String> expectedRows(StubServer server, int memberId, boolean past) {
        List<String> rows = new ArrayList<>();
        for (StubServer.Booking b : server.bookings) {
            // A booking is past exactly when its date is before today, so one dated today counts
            // as coming: isBefore is false, which equals past=false.
            if (b.memberId == memberId && b.date.isBefore(LocalDate.now()) == past) {
                StubServer.Entry e = server.entry(b.scheduleId);
                // The text joins the booking's date in DMY form, the schedule entry's time, the
                // class type's name and the seat, one per line.
                rows.add("Date: " + StubServer.DMY.format(b.date) + "\nTime: " + e.time
                        + "\nClass: " + server.classType(e.classId).name + "\nSeat " + b.seat);
            }
        }
        return rows;
    }

    static void assertShowsEach(List<String> expected, List<String> rows) {
        // The counts must match first, so an extra or missing row fails even when every expected
        // booking is found.
        assertEquals(expected.size(), rows.size());
        for (String booking : expected) {
            // Rows are matched by containment, because a row may start with other text, such as
            // the button label checked below.
            assertTrue(booking + " in " + rows, rows.stream().anyMatch(row -> row.contains(booking)));
        }
    }

    @Test
    public void comingBookingsShowInTheFirstTabAndPastOnesInTheSecond() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            List<String> coming = openTab(activity, 0, R.id.reservationstable);
            TabLayout tabs = activity.findViewById(R.id.myreservations_tablayout);
            assertEquals(activity.getString(R.string.myreservations), tabs.getTabAt(0).getText().toString());
            assertEquals(activity.getString(R.string.past_reservations), tabs.getTabAt(1).getText().toString());
            assertShowsEach(expectedRows(server, 1, false), coming);
            // The first coming row must begin with the reserve button's label.
            assertTrue(coming.get(0).startsWith(activity.getString(R.string.reserve_button)));

            // The past tab is opened on the same screen and checked against the bookings before
            // today.
            assertShowsEach(expectedRows(server, 1, true), openTab(activity, 1, R.id.pastreservationstable));
        }
    }

    @Test
    public void aMemberWithNoBookingsSeesTheEmptyRowAndLowCreditsMarked() throws Exception {
        StubServer server = AppStart.server();
        // Member 3 has no bookings, so the table holds only the no-reservations row.
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 3)) {
            MainActivity activity = controller.get();
            List<String> rows = openTab(activity, 0, R.id.reservationstable);
            assertEquals(List.of(activity.getString(R.string.no_reservations)), rows);
            TextView credits = activity.findViewById(R.id.creditsRes);
            assertEquals("Credits: " + server.member(3).credits, credits.getText().toString());
            // The credits text must carry exactly one foreground colour span, in red 0xffff0000.
            ForegroundColorSpan[] marks = ((Spanned) credits.getText()).getSpans(0, credits.length(), ForegroundColorSpan.class);
            assertEquals(1, marks.length);
            assertEquals(0xffff0000, marks[0].getForegroundColor());
        }
    }

    @Test
    public void unlimitedCreditsShowAsUnlimitedAndUnmarked() throws Exception {
        StubServer server = AppStart.server();
        // Member 2's credits read as the unlimited label with no colour span.
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 2)) {
            MainActivity activity = controller.get();
            openTab(activity, 0, R.id.reservationstable);
            TextView credits = activity.findViewById(R.id.creditsRes);
            assertEquals("Credits: " + activity.getString(R.string.unlimited), credits.getText().toString());
            assertEquals(0, ((Spanned) credits.getText()).getSpans(0, credits.length(), ForegroundColorSpan.class).length);
        }
    }

    @Test
    public void anAnswerSlowerThanASecondStillShowsTheBookings() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // The latch holds the server's answers until it is counted down.
            server.hold = new CountDownLatch(1);
            AppStart.openRow(activity, R.id.nav_my_reservations);
            AppStart.idle();
            // Sleeping 1.5 s before the release makes the answer arrive more than a second late.
            // The bookings must still appear afterwards.
            Thread.sleep(1500);
            server.hold.countDown();
            assertShowsEach(expectedRows(server, 1, false), rows(activity, R.id.reservationstable));
        }
    }

    @Test
    public void aLostConnectionShowsTheErrorInsteadOfNoBookingsInBothTabs() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // The server becomes unreachable only after launch, so just the reservation requests
            // fail. Each tab must show the error row instead of the no-reservations row.
            server.unreachable = true;
            List<String> error = List.of(activity.getString(R.string.unknown_error_not));
            assertEquals(error, openTab(activity, 0, R.id.reservationstable));
            assertEquals(error, openTab(activity, 1, R.id.pastreservationstable));
        }
    }

    @Test
    public void leavingBeforeTheAnswersComeIsSafe() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // With answers held, switching to tab 1 makes both tab fragments exist before leaving.
            server.hold = new CountDownLatch(1);
            AppStart.openRow(activity, R.id.nav_my_reservations);
            AppStart.idle();
            ((ViewPager2) activity.findViewById(R.id.myreservations_container)).setCurrentItem(1, false);
            AppStart.idle();
            List<Fragment> tabs = MainActivityTest.screen(activity).getChildFragmentManager().getFragments();
            assertEquals(2, tabs.size());
            // Going back leaves the screen while both requests are still held. The release then
            // lets the answers arrive at fragments that are no longer on screen.
            activity.onBackPressed();
            AppStart.idle();
            AppStart.release(server);
            // The wait ends once both fragments have stored a response body. The first tab must by
            // then be detached, so the answer was handled after leaving.
            AppStart.waitFor(() -> ((ActiveReservationsFragment) tabs.get(0)).responseBody != null
                    && ((ReservationHistoryFragment) tabs.get(1)).responseBody != null);
            assertFalse(tabs.get(0).isAdded());
        }
    }

    @Test
    public void withoutNetworkTheScreenShowsTheNoInternetToast() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The shadow connectivity manager reports no active network before the screen opens.
            shadowOf(cm).setActiveNetworkInfo(null);
            MainActivity activity = controller.get();
            ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
            // waitFor polls the latest toast until it shows the no-internet text. The reservations
            // scroll view must still be visible.
            AppStart.waitFor(() -> activity.getString(R.string.no_internet_access).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollReservations).getVisibility());
        }
    }
}
