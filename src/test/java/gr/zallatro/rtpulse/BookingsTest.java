/*
 * Robolectric tests of a class's bookings screen and of the profile screen, run against the
 * in-process StubServer held in SERVER. Each test calls reset() first, since earlier tests change
 * bookings, credits and flags. A test signs in through AppStart.launch and reaches the bookings by
 * long-pressing CLASS on DATE in the calendar, using CalendarTest's helpers. It then compares the
 * rows with what the server holds for that class and day. Failures are forced by editing server
 * state directly: setting unreachable, changing a booking's type, or holding answers on a
 * CountDownLatch until AppStart.release.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import app.model.api.MemberReservation;
import gr.zallatro.rtpulse.ui.profile.ProfileFragment;
import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
    /**
     * Static and shared by every test here, so CLASS and DATE below are read from the same server
     * the tests launch against.
     */
    static final StubServer SERVER = AppStart.server();
    static final StubServer.Entry CLASS = SERVER.entry(14);
    /**
     * Every expectation in this class reads the server's bookings for this one class and day.
     */
    static final LocalDate DATE = StubServer.dateOf(CLASS, 1);

    /** The staff trainer opens the class's bookings from its menu on the calendar; the bookings once loaded. */
    static ListView openBookings(MainActivity activity) throws Exception {
        CalendarTest.waitForClasses(activity);
        CalendarTest.pickDay(activity, DATE);
        // The long press on the class's row is what makes the menu item below available; clicking
        // it without the press would make the assertTrue fail.
        CalendarTest.longPress(activity, SERVER.classType(CLASS.classId).name);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.view_reservations));
        AppStart.idle();
        // Tab 0 is the booked seats; the list is returned only once its loading layout has gone.
        return tab(activity, 0);
    }

    /** The list of the tab (0 bookings, 1 waitlist) once loaded. */
    static ListView tab(MainActivity activity, int tab) throws Exception {
        ((ViewPager2) activity.findViewById(R.id.reservationspager)).setCurrentItem(tab, false);
        // Each tab has its own loading layout, so the wait watches the one that belongs to the
        // chosen tab.
        int loading = tab == 0 ? R.id.view_course_reservations_loading_layout : R.id.view_course_waitreservations_loading_layout;
        // The null check comes first because the pager may not have built the page yet, and then
        // findViewById gives null.
        AppStart.waitFor(() -> activity.findViewById(loading) != null && activity.findViewById(loading).getVisibility() == View.GONE);
        return activity.findViewById(tab == 0 ? R.id.class_reservation : R.id.waitlist);
    }

    static View row(ListView list, int i) {
        AppStart.idle();
        // Builds a fresh row from the adapter with no view to reuse, so it reads the current data
        // even for a row not laid out; the idle first lets pending adapter updates land.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Row names in adapter order, read through row() so rows out of view are counted too.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.reservation_name)).getText().toString());
        }
        return names;
    }

    static List<String> booked(boolean waitlist) {
        // This parses as (b.seat > CLASS.seats) == waitlist, since seats numbered past the
        // capacity are waitlist places. With 10 seats, a booking on seat 12 goes to the waitlist
        // list and one on seat 3 to the bookings list.
        return SERVER.booked(CLASS, DATE).stream().filter(b -> b.seat > CLASS.seats == waitlist)
                .map(b -> SERVER.member(b.memberId).fullName()).collect(Collectors.toList());
    }

    /** Taps the row's menu button and the item at the position in its popup (the newest window). */
    static void menuItem(ListView list, int i, int position) throws Exception {
        // getChildAt takes the index among laid-out children, so i must be a row currently in
        // view.
        list.getChildAt(i).findViewById(R.id.menuButton).performClick();
        AppStart.idle();
        // The popup has its own window, outside the activity's views, so the window list is read
        // by reflection on WindowManagerGlobal.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        String[] names = (String[]) windows.getClass().getMethod("getViewRootNames").invoke(windows);
        View popup = (View) windows.getClass().getMethod("getRootView", String.class).invoke(windows, names[names.length - 1]);
        // The popup's first shown ListView holds the menu entries; position 0 cancels the booking
        // and 1 opens the profile, as the tests below use them.
        ListView items = (ListView) AppStart.shownViews(popup).stream().filter(v -> v instanceof ListView).findFirst().get();
        items.performItemClick(items.getChildAt(position), position, position);
        AppStart.idle();
    }

    static StubServer.Booking booking(int memberId) {
        // Null once the member has no booking left for CLASS on DATE.
        return SERVER.booked(CLASS, DATE).stream().filter(b -> b.memberId == memberId).findFirst().orElse(null);
    }

    @Test
    public void aTrainerSeesTheClassBookingsAndWaitlistAndMarksAttendance() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity activity = controller.get();
            ListView list = openBookings(activity);
            // The first tab lists only booked seats; the waitlist is compared at the end through
            // tab 1.
            assertEquals(booked(false), names(list));
            TabLayout tabs = activity.findViewById(R.id.viewreservationstab);
            assertEquals(activity.getString(R.string.class_waitlist), tabs.getTabAt(1).getText().toString());

            StubServer.Booking first = SERVER.booked(CLASS, DATE).get(0), second = SERVER.booked(CLASS, DATE).get(1);
            ((CheckBox) list.getChildAt(0).findViewById(R.id.reservation_attendance)).setChecked(true);
            // Ticking sends the attendance to the server; the wait ends when the server has it
            // recorded on the booking.
            AppStart.waitFor(() -> first.attendance);
            // With this type on the server, the second booking's attendance call is refused, which
            // the asserts below expect to show the error toast and leave its box unticked.
            second.type = 2;
            ((CheckBox) list.getChildAt(1).findViewById(R.id.reservation_attendance)).setChecked(true);
            AppStart.waitFor(() -> activity.getString(R.string.could_not_attendance).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(((CheckBox) row(list, 1).findViewById(R.id.reservation_attendance)).isChecked());
            // The first row keeps its tick, so one refusal does not undo another row's change.
            assertTrue(((CheckBox) row(list, 0).findViewById(R.id.reservation_attendance)).isChecked());
            assertFalse(second.attendance);
            SERVER.unreachable = true;
            // The failing untick shows the same text as the refusal above, so the wait counts
            // toasts rather than comparing text.
            int toasts = ShadowToast.shownToastCount();
            ((CheckBox) list.getChildAt(0).findViewById(R.id.reservation_attendance)).setChecked(false);
            AppStart.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(activity.getString(R.string.could_not_attendance), ShadowToast.getTextOfLatestToast());
            // After the failed call the box is ticked again, matching the attendance still on the
            // server.
            assertTrue(((CheckBox) row(list, 0).findViewById(R.id.reservation_attendance)).isChecked());
            SERVER.unreachable = false;

            List<String> waiting = booked(true);
            assertFalse(waiting.isEmpty());
            // Switching to tab 1 loads the waitlist separately through its own loading layout.
            assertEquals(waiting, names(tab(activity, 1)));
        }
    }

    @Test
    public void aLostConnectionShowsTheErrorInsteadOfNoBookings() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity activity = controller.get();
            CalendarTest.waitForClasses(activity);
            CalendarTest.pickDay(activity, DATE);
            CalendarTest.longPress(activity, SERVER.classType(CLASS.classId).name);
            // Going unreachable after the long press but before the menu click lets the calendar
            // load and makes only the bookings load fail.
            SERVER.unreachable = true;
            assertTrue(shadowOf(activity).clickMenuItem(R.id.view_reservations));
            AppStart.idle();
            tab(activity, 0);
            // Once the loading layout is gone, the error text must be shown in place of an empty
            // list.
            assertEquals(activity.getString(R.string.unknown_error_not), CalendarTest.text(activity, R.id.viewrenores));
        }
    }

    @Test
    public void rotatingWithTheCancelDialogOpenKeepsTheBookingsAndClosesTheDialog() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            // Opens the first row's cancel confirmation and leaves it showing across the recreate.
            menuItem(openBookings(controller.get()), 0, 0);
            controller.recreate();
            MainActivity activity = controller.get();
            // The recreated activity has new views, so the list is looked up again.
            ListView list = tab(activity, 0);
            assertEquals(booked(false), names(list));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("popup"));
            int count = list.getAdapter().getCount();
            // The cancel still works on the new screen: the list loses one row.
            menuItem(list, 0, 0);
            CalendarTest.confirm();
            AppStart.waitFor(() -> list.getAdapter().getCount() == count - 1);
            // Menu entry 1 on the first row leads to the member's profile.
            menuItem(list, 0, 1);
            AppStart.waitFor(() -> MainActivityTest.screen(activity) instanceof ProfileFragment);
        }
    }

    @Test
    public void cancellingAMembersBookingReturnsTheCreditAndARefusalKeepsTheRow() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity activity = controller.get();
            ListView list = openBookings(activity);
            StubServer.Member member = SERVER.member(SERVER.booked(CLASS, DATE).get(0).memberId);
            // The third booking is the one expected to move up when the first is cancelled; its
            // seat is checked against the capacity below.
            int credits = member.credits, waiting = SERVER.booked(CLASS, DATE).get(2).memberId;
            menuItem(list, 0, 0);
            // The cancel shows a list dialog; clicking its first entry, then confirming, is
            // expected to give the credit back, as the credits + 1 assert shows.
            ListView creditBox = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            creditBox.performItemClick(creditBox.getChildAt(0), 0, 0);
            CalendarTest.confirm();
            AppStart.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals(credits + 1, member.credits);
            assertTrue(booking(waiting).seat <= CLASS.seats);

            // Changing the remaining booking's type on the server makes the next cancel refused;
            // the server's message is shown and the row stays.
            SERVER.booking(((MemberReservation) list.getAdapter().getItem(0)).id).type = 2;
            menuItem(list, 0, 0);
            CalendarTest.confirm();
            AppStart.waitFor(() -> "You have no booking for this class".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, list.getAdapter().getCount());

            // A cancel lost on the way shows the error and keeps the row.
            SERVER.unreachable = true;
            menuItem(list, 0, 0);
            CalendarTest.confirm();
            AppStart.waitFor(() -> activity.getString(R.string.unknown_error_not).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, list.getAdapter().getCount());

            // Leaving the bookings before the refusal comes keeps the app on the calendar.
            SERVER.unreachable = false;
            // The latch holds the server's answer, so the back press lands while the cancel still
            // waits; release() then lets it answer and waits for the background tasks.
            SERVER.hold = new CountDownLatch(1);
            menuItem(list, 0, 0);
            CalendarTest.confirm();
            activity.onBackPressed();
            AppStart.release(SERVER);
            // The calendar finishing its load shows the app kept running after the late answer.
            CalendarTest.waitForClasses(activity);
        }
    }

    @Test
    public void theProfileOpensFromTheBookingsWithTheMembersData() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity activity = controller.get();
            ListView list = openBookings(activity);
            StubServer.Member member = SERVER.member(SERVER.booked(CLASS, DATE).get(0).memberId);
            menuItem(list, 0, 1);
            // Waits for the profile's load before reading its fields.
            AppStart.waitFor(() -> activity.findViewById(R.id.profile_loading_layout).getVisibility() == View.GONE);
            assertEquals(member.fullName(), CalendarTest.text(activity, R.id.profile_name));
            assertEquals(member.email, CalendarTest.text(activity, R.id.profile_email));
            // The credits line is the label with the count appended directly.
            assertEquals(activity.getString(R.string.credits_label) + member.credits, CalendarTest.text(activity, R.id.profile_credits));
            // Notes show on another member's profile opened from the bookings; the own-profile
            // test below expects them hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_notes).getVisibility());
            activity.findViewById(R.id.profile_photo).performClick();
            assertTrue(((ProfileFragment) MainActivityTest.screen(activity)).dialog.isShowing());
        }
    }

    @Test
    public void aMemberEditsTheirOwnProfileFromTheDrawerAndAnEmptyFieldIsRefused() throws Exception {
        SERVER.reset();
        // Here member 1 opens their own profile from the drawer instead of from a class's
        // bookings.
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 1)) {
            MainActivity activity = controller.get();
            AppStart.openRow(activity, R.id.nav_profile);
            AppStart.waitFor(() -> activity.findViewById(R.id.profile_edit).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.profile_notes).getVisibility());
            activity.findViewById(R.id.profile_edit).performClick();
            AppStart.idle();
            ((EditText) activity.findViewById(R.id.edit_name)).setText("Mary");
            ((EditText) activity.findViewById(R.id.edit_city)).setText("Nea Smyrni");
            activity.findViewById(R.id.edit_save).performClick();
            // The shown name joins the new first name with the surname the server keeps; the null
            // check covers the moment the editor still replaces the profile views.
            AppStart.waitFor(() -> activity.findViewById(R.id.profile_name) != null
                    && CalendarTest.text(activity, R.id.profile_name).equals("Mary Papadopoulou"));
            // The city is stored in the member's profile JSON under CITY.
            assertEquals("Nea Smyrni", SERVER.member(1).profile.get("CITY").getAsString());
            // The activity's own copy of the signed-in user follows the edit as well.
            assertEquals("Mary", activity.user.firstName);

            activity.findViewById(R.id.profile_edit).performClick();
            AppStart.idle();
            ((EditText) activity.findViewById(R.id.edit_email)).setText("");
            activity.findViewById(R.id.edit_save).performClick();
            // The toast is read at once, with no wait, and the server keeps the email it had
            // before the attempt.
            assertEquals(activity.getString(R.string.required_field), ShadowToast.getTextOfLatestToast());
            assertEquals("maria@example.com", SERVER.member(1).email);
        }
    }
}
