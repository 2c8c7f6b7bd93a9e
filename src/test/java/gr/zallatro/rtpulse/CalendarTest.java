/*
 * Robolectric tests of the calendar screen: a day's classes and free seats, the filter dialog,
 * reserving and withdrawing a seat, the waitlist, a trainer's cancel and delete, and the week and
 * month modes. Each test takes a freshly reset StubServer from AppStart.server() and builds its
 * expectations from the server's schedule and bookings through classesOn and booked, so no class
 * name or count is written into the tests. The static helpers drive the screen as a user would,
 * with clicks, raw touch events on the list and runs of the main looper. BookingsTest reuses them
 * to reach a class's menu and to confirm dialogs.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ianpinto.androidrangeseekbar.rangeseekbar.RangeSeekBar;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import app.calendar.CalendarDay;
import app.calendar.CalendarMode;
import app.ui.ClassAdapter;
import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;
import gr.zallatro.thebrick.R;
import reservations.FilterDialogFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * TemporalAdjusters.next always moves forward, so on a Monday next(MONDAY) is seven days away,
     * never today.
     */
    static LocalDate next(DayOfWeek day) {
        return LocalDate.now().with(TemporalAdjusters.next(day));
    }

    static void waitForClasses(MainActivity activity) throws Exception {
        // The day's classes count as loaded once the loading layout is gone.
        AppStart.waitFor(() -> activity.findViewById(R.id.courses_loading_layout).getVisibility() == View.GONE);
    }

    /** Picks the day on the calendar as a user would: its page, then its cell. */
    static void pickDay(MainActivity activity, LocalDate date) throws Exception {
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // This CalendarDay counts months from zero, so 5 March is from(year, 2, 5).
        CalendarDay day = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Moving to the day's page first so that getDayView can find the cell to click.
        calendar.setCurrentDate(day);
        AppStart.idle();
        calendar.getDayView(day).performClick();
        // Clicking the cell starts a new load of that day, which this waits out.
        waitForClasses(activity);
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.main_table);
    }

    /** The row at the position, scrolled into the list's view as a user would. */
    static View rowAt(MainActivity activity, int position) {
        RecyclerView list = list(activity);
        // RecyclerView binds holders only for rows in view, so without the scroll
        // findViewHolderForAdapterPosition gives null for rows far down.
        list.scrollToPosition(position);
        AppStart.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> shown(MainActivity activity, int viewId) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(activity);
        // A hidden list gives no rows, which is how an empty day reads here.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Each row is scrolled into view before its text is read, so long days are read in
                // full.
                rows.add(((TextView) rowAt(activity, i).findViewById(viewId)).getText().toString());
            }
        }
        return rows;
    }

    static List<StubServer.Entry> classesOn(StubServer server, LocalDate date) {
        // Sorted by start time, then by id for classes at the same time, the order the assertions
        // expect on screen.
        return server.schedule.stream().filter(e -> StubServer.occursOn(e, date))
                .sorted(Comparator.comparing((StubServer.Entry e) -> e.time).thenComparingInt(e -> e.id))
                .collect(Collectors.toList());
    }

    static List<String> names(StubServer server, List<StubServer.Entry> entries) {
        return entries.stream().map(e -> server.classType(e.classId).name).collect(Collectors.toList());
    }

    static void touch(View view, int action, float x, float y, long downTime) {
        // The down time is passed in while the event time is now, so DOWN and UP of one gesture
        // share their down time.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static View row(MainActivity activity, String className) {
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View row = rowAt(activity, i);
            // The first row whose title equals the name wins.
            if (((TextView) row.findViewById(R.id.classtitle)).getText().toString().equals(className)) {
                return row;
            }
        }
        // Fails with the titles that are shown, so the message says what the list holds.
        throw new AssertionError(className + " not shown: " + shown(activity, R.id.classtitle));
    }

    static void tap(MainActivity activity, String className) {
        View row = row(activity, className);
        long down = SystemClock.uptimeMillis();
        // The y is the row's middle in the list's coordinates, where both events are sent.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list(activity), MotionEvent.ACTION_DOWN, 10, y, down);
        // DOWN and UP go out back to back with no looper run between them, so the list reads a
        // tap, not a long press.
        touch(list(activity), MotionEvent.ACTION_UP, 10, y, down);
        AppStart.idle();
    }

    static void longPress(MainActivity activity, String className) {
        longPress(activity, row(activity, className));
    }

    /** Long-presses the middle of the row's part that is in view. */
    static void longPress(MainActivity activity, View row) {
        long down = SystemClock.uptimeMillis();
        // The middle of the part in view: a row with top -40 and bottom 60 in a list 500 high
        // gives (0 + 60) / 2 = 30, still inside the row.
        float y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list(activity).getHeight())) / 2f;
        touch(list(activity), MotionEvent.ACTION_DOWN, 10, y, down);
        // Holding the down for a second passes the platform's long-press timeout before the up
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list(activity), MotionEvent.ACTION_UP, 10, y, down);
        AppStart.idle();
    }

    static AlertDialog openFilters(MainActivity activity) {
        activity.findViewById(R.id.filterButton).performClick();
        AppStart.idle();
        // The filter dialog is taken as the latest dialog shown after the click.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void applyFilters(MainActivity activity, AlertDialog dialog) throws Exception {
        dialog.findViewById(R.id.applyFiltersButton).performClick();
        waitForClasses(activity);
    }

    /** The filters reload the day without a loading view: waits for the list, then reads the rows. */
    static void assertShows(MainActivity activity, List<String> expected) throws Exception {
        // Polls the adapter's data rather than the views, which shown() would scroll through row
        // by row on every try.
        try {
            AppStart.waitFor(() -> expected.equals(((ClassAdapter) list(activity).getAdapter()).classes.stream()
                    .map(c -> c.title).collect(Collectors.toList())));
        } catch (AssertionError timedOut) {
            // the comparison below says what differs
        }
        // Reads the drawn titles, so the rows on screen must match too, not only the adapter.
        assertEquals(expected, shown(activity, R.id.classtitle));
    }

    @Test
    public void aDaysClassesShowWithTheServersFreeSeatsAndAnEmptyDayShowsTheEmptyText() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            for (DayOfWeek weekday : new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.TUESDAY}) {
                LocalDate day = next(weekday);
                pickDay(activity, day);
                List<StubServer.Entry> entries = classesOn(server, day);
                // Guards against a weekday with no class, which would let the compare below pass
                // on two empty lists.
                assertFalse(entries.isEmpty());
                assertEquals(names(server, entries), shown(activity, R.id.classtitle));
                List<String> seats = new ArrayList<>();
                for (StubServer.Entry e : entries) {
                    // The free count is capped at 0: with 10 seats and 12 bookings the row ends in
                    // 0/10.
                    seats.add(activity.getString(R.string.frseats) + ": " + Math.max(0, e.seats - server.booked(e, day).size()) + "/" + e.seats);
                }
                assertEquals(seats, shown(activity, R.id.classseats));
            }
            // A row without seats or waitlist hides those lines; its holder shows them again for the next day's rows.
            StubServer.Entry noSeats = classesOn(server, next(DayOfWeek.MONDAY)).get(0);
            // Editing the entry on the server is enough, since pickDay reloads the day from it.
            noSeats.seats = 0;
            noSeats.waitlist = 0;
            pickDay(activity, next(DayOfWeek.MONDAY));
            // Tuesday's rows may be bound to holders that hid those lines for Monday.
            pickDay(activity, next(DayOfWeek.TUESDAY));
            for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
                for (int id : new int[] {R.id.classseats, R.id.classprogress, R.id.classwaitseats}) {
                    assertEquals(View.VISIBLE, rowAt(activity, i).findViewById(id).getVisibility());
                }
            }
            pickDay(activity, next(DayOfWeek.SUNDAY));
            // Checked on the server too, so the empty text is known to stand for a day with no
            // classes.
            assertTrue(classesOn(server, next(DayOfWeek.SUNDAY)).isEmpty());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyday).getVisibility());
            assertEquals(View.GONE, list(activity).getVisibility());
        }
    }

    @Test
    public void filtersNarrowTheDayAndClearRestoresIt() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            LocalDate monday = next(DayOfWeek.MONDAY);
            pickDay(activity, monday);
            List<StubServer.Entry> all = classesOn(server, monday);
            StubServer.Entry first = all.get(0);
            // The filter dialog depends on the hours loaded into the fragment; the wait lasts
            // until filterHours is set.
            AppStart.waitFor(() -> ((CoursesFragment) MainActivityTest.screen(activity)).filterHours != null);

            AlertDialog dialog = openFilters(activity);
            Spinner rooms = dialog.findViewById(R.id.roomFilter);
            for (int i = 0; i < rooms.getCount(); i++) {
                // Room entries are matched on the exact room name of the day's first class.
                if (rooms.getItemAtPosition(i).toString().equals(server.room(first.roomId).name)) {
                    rooms.setSelection(i);
                }
            }
            applyFilters(activity, dialog);
            // Only that room's classes remain, in time order.
            assertShows(activity, names(server, all.stream().filter(e -> e.roomId == first.roomId).collect(Collectors.toList())));

            dialog = openFilters(activity);
            ((Spinner) dialog.findViewById(R.id.roomFilter)).setSelection(0);
            // The room spinner was put back to its first entry above, and the assert below expects
            // no room limit, only class and trainer.
            Spinner classes = dialog.findViewById(R.id.filterClassSpinner);
            Spinner trainers = dialog.findViewById(R.id.trainerFilter);
            for (int i = 0; i < classes.getCount(); i++) {
                // Class entries are matched on a prefix and trainer entries on a substring of the
                // member's name, not on equality.
                if (classes.getItemAtPosition(i).toString().startsWith(server.classType(first.classId).name)) {
                    classes.setSelection(i);
                }
            }
            for (int i = 0; i < trainers.getCount(); i++) {
                if (trainers.getItemAtPosition(i).toString().contains(server.member(first.trainerId).name)) {
                    trainers.setSelection(i);
                }
            }
            applyFilters(activity, dialog);
            assertShows(activity, names(server, all.stream().filter(e -> e.classId == first.classId && e.trainerId == first.trainerId)
                    .collect(Collectors.toList())));

            // Hours: the bar's right thumb is dragged to the first class's start.
            dialog = openFilters(activity);
            // Clear reloads the whole day while this same dialog stays open for the hours below.
            dialog.findViewById(R.id.clearFiltersButton).performClick();
            assertShows(activity, names(server, all));
            RangeSeekBar<?> bar = dialog.findViewById(R.id.hoursFilter);
            // Gives the bar a known width of 1000, so touch positions map to values by the formula
            // below.
            bar.layout(0, 0, 1000, 100);
            int from = FilterDialogFragment.parseMinutes(server.hours[0]), to = FilterDialogFragment.parseMinutes(server.hours[1]);
            float thumb = 12 * activity.getResources().getDisplayMetrics().density;
            // The formula takes a track inset by thumb at each end. With density 1, thumb is 12;
            // for hours 480 to 1320 minutes and a class at 600, x is 12 + 976 * 120 / 840, about
            // 151.4.
            float x = thumb + (1000 - 2 * thumb) * (FilterDialogFragment.parseMinutes(first.time) - from) / (float) (to - from);
            long down = SystemClock.uptimeMillis();
            // The down at 1000 - thumb lands on the right thumb, which sits at the far end after
            // the clear; the up at x moves it to the class's start.
            touch(bar, MotionEvent.ACTION_DOWN, 1000 - thumb, 50, down);
            touch(bar, MotionEvent.ACTION_UP, x, 50, down);
            // The drag must end exactly on the class's time, as HoursRangeListener writes the new
            // maximum into this label.
            assertEquals(first.time, ((TextView) dialog.findViewById(R.id.maxTimeFilter)).getText().toString());
            applyFilters(activity, dialog);
            // Classes starting at or before that time stay; the time strings are compared as text.
            assertShows(activity, names(server, all.stream().filter(e -> e.time.compareTo(first.time) <= 0).collect(Collectors.toList())));
        }
    }

    @Test
    public void theFilterDialogOpensAndWorksAfterAnEmptyDay() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            pickDay(activity, next(DayOfWeek.SUNDAY));
            // Even after a day with no classes the hours get loaded, so the dialog can open.
            AppStart.waitFor(() -> ((CoursesFragment) MainActivityTest.screen(activity)).filterHours != null);
            AlertDialog dialog = openFilters(activity);
            assertTrue(dialog.isShowing());
            // One entry per room plus one more.
            assertEquals(server.rooms.size() + 1, ((Spinner) dialog.findViewById(R.id.roomFilter)).getCount());
            applyFilters(activity, dialog);
            // Applying the filters to a day with no classes keeps the empty text up.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyday).getVisibility());
        }
    }

    static void confirm() {
        AppStart.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the positive button of either the androidx or the framework AlertDialog, as both
        // kinds are shown in this app.
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        AppStart.idle();
    }

    static void reserveOrWithdraw(MainActivity activity) throws Exception {
        // The same button reserves or withdraws, depending on whether the member already holds the
        // class.
        activity.findViewById(R.id.reserveButton).performClick();
        AppStart.idle();
        confirm();
        // Waits for the reserve screen's loading layout to go after the confirmed call.
        AppStart.waitFor(() -> activity.findViewById(R.id.reserve_loading_layout).getVisibility() == View.GONE);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberReservesASeatAndWithdrawsIt() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            LocalDate tuesday = next(DayOfWeek.TUESDAY);
            pickDay(activity, tuesday);
            // A class with a free seat that member 1 has not booked, so the reserve goes to a seat
            // and not to the waitlist.
            StubServer.Entry entry = classesOn(server, tuesday).stream()
                    .filter(e -> server.booked(e, tuesday).size() < e.seats && server.booked(e, tuesday).stream().noneMatch(b -> b.memberId == 1))
                    .findFirst().get();
            int free = entry.seats - server.booked(entry, tuesday).size();
            tap(activity, server.classType(entry.classId).name);
            assertEquals(server.classType(entry.classId).name, text(activity, R.id.className));
            assertEquals(String.valueOf(free), text(activity, R.id.freeSeatsNo));

            // A booking lost on the way shows the error; the next try books and counts.
            server.unreachable = true;
            // The lost try must show the error; the asserts after the next try expect a single
            // booking and a single credit taken.
            reserveOrWithdraw(activity);
            assertEquals(activity.getString(R.string.unknown_error_not), ShadowToast.getTextOfLatestToast());
            server.unreachable = false;
            reserveOrWithdraw(activity);
            StubServer.Booking booking = server.booked(entry, tuesday).stream().filter(b -> b.memberId == 1).findFirst().get();
            // Booking takes one credit: the asserts expect 9 here, on the server and in the app,
            // and 10 again after withdrawing.
            assertEquals(9, server.member(1).credits);
            // The seat line is the label, a space and the seat number the server gave.
            assertEquals(activity.getString(R.string.seat) + " " + booking.seat, text(activity, R.id.seat));
            assertEquals(activity.getString(R.string.credits_label) + 9, text(activity, R.id.credits));
            assertEquals(String.valueOf(free - 1), text(activity, R.id.freeSeatsNo));
            // The button has turned into the withdraw action.
            assertEquals(activity.getString(R.string.cancel_reserve_text), text(activity, R.id.reserveButton));
            assertEquals(9, activity.user.credits);

            reserveOrWithdraw(activity);
            assertEquals(10, server.member(1).credits);
            // Withdrawing removes the member's booking from the server.
            assertTrue(server.booked(entry, tuesday).stream().noneMatch(b -> b.memberId == 1));
            assertEquals(activity.getString(R.string.credits_label) + 10, text(activity, R.id.credits));
            assertEquals(String.valueOf(free), text(activity, R.id.freeSeatsNo));
            assertEquals(activity.getString(R.string.reserve_button), text(activity, R.id.reserveButton));
        }
    }

    @Test
    public void leavingTheCalendarOrAClassBeforeItsAnswerComesKeepsTheAppRunning() throws Exception {
        StubServer server = AppStart.server();
        // Set before launch, so the first calendar's class load waits on the server.
        server.hold = new CountDownLatch(1);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // The calendar row opens a new calendar while the first one waits for its classes.
            AppStart.openRow(activity, R.id.nav_calendar);
            AppStart.idle();
            // release() counts the latch down and waits for the app's background tasks, so the
            // held answers arrive after the first calendar has been replaced.
            AppStart.release(server);
            waitForClasses(activity);

            LocalDate tuesday = next(DayOfWeek.TUESDAY);
            pickDay(activity, tuesday);
            StubServer.Entry entry = classesOn(server, tuesday).stream()
                    .filter(e -> server.booked(e, tuesday).stream().noneMatch(b -> b.memberId == 1)).findFirst().get();
            tap(activity, server.classType(entry.classId).name);
            // A new latch holds the reserve call, and the back press leaves the class screen while
            // it waits.
            server.hold = new CountDownLatch(1);
            activity.findViewById(R.id.reserveButton).performClick();
            confirm();
            activity.onBackPressed();
            AppStart.release(server);
            waitForClasses(activity);
            // The held booking still reaches the server after its screen is gone.
            assertTrue(server.booked(entry, tuesday).stream().anyMatch(b -> b.memberId == 1));
        }
    }

    @Test
    public void aFullClassGivesAWaitlistPlaceAndARefusedBookingShowsTheServersMessage() throws Exception {
        StubServer server = AppStart.server();
        // Looks for an entry already full on its day that has a waitlist, so member 1 gets a
        // waitlist place.
        StubServer.Entry full = server.schedule.stream()
                .filter(e -> server.booked(e, StubServer.dateOf(e, 0)).size() >= e.seats && e.waitlist > 0).findFirst().get();
        LocalDate date = StubServer.dateOf(full, 0);
        String name = server.classType(full.classId).name;
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            pickDay(activity, date);
            tap(activity, name);
            reserveOrWithdraw(activity);
            StubServer.Booking booking = server.booked(full, date).stream().filter(b -> b.memberId == 1).findFirst().get();
            assertTrue(booking.seat > full.seats);
            // Waitlist places are shown counted past the seats: with 10 seats, seat 11 reads as
            // place 1.
            assertEquals(activity.getString(R.string.waitSeats) + ": " + (booking.seat - full.seats), text(activity, R.id.seat));
        }
        // A second member tries the same class; the toast must carry the server's message word for
        // word.
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 2)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            pickDay(activity, date);
            tap(activity, name);
            int before = server.booked(full, date).size();
            reserveOrWithdraw(activity);
            assertEquals("The class and its waitlist are full", ShadowToast.getTextOfLatestToast());
            // The refused booking adds nothing on the server and leaves the button on reserve.
            assertEquals(before, server.booked(full, date).size());
            assertEquals(activity.getString(R.string.reserve_button), text(activity, R.id.reserveButton));
        }
    }

    @Test
    public void aTrainerCancelsAClassAndDeletesOthersOnceOrWeekly() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 4)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            LocalDate monday = next(DayOfWeek.MONDAY);
            pickDay(activity, monday);
            List<StubServer.Entry> entries = classesOn(server, monday);
            // Needs a class to cancel plus two others, one to delete once and one to delete
            // weekly.
            assertTrue(entries.size() >= 3);

            // A class with bookings, so the refunds can be checked.
            StubServer.Entry cancelled = entries.stream().filter(e -> !server.booked(e, monday).isEmpty()).findFirst().get();
            List<StubServer.Member> members = server.booked(cancelled, monday).stream().map(b -> server.member(b.memberId)).collect(Collectors.toList());
            List<Integer> credits = members.stream().map(m -> m.credits).collect(Collectors.toList());
            // No menu item is visible until a row is long-pressed.
            assertFalse(shadowOf(activity).getOptionsMenu().hasVisibleItems());
            longPress(activity, server.classType(cancelled.classId).name);
            assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.cancel_class).isVisible());
            assertTrue(shadowOf(activity).clickMenuItem(R.id.cancel_class));
            AppStart.waitFor(() -> cancelled.cancelled.contains(monday));
            // The cancelled row takes the background colour asserted here.
            assertEquals(0xffd3dde4, ((ColorDrawable) row(activity, server.classType(cancelled.classId).name).getBackground()).getColor());
            assertTrue(server.booked(cancelled, monday).isEmpty());
            for (int i = 0; i < members.size(); i++) {
                // A member whose credits stand at -1 keeps -1; anyone else gets one credit back.
                assertEquals(credits.get(i) == -1 ? -1 : credits.get(i) + 1, members.get(i).credits);
            }

            List<StubServer.Entry> others = entries.stream().filter(e -> e != cancelled).collect(Collectors.toList());
            StubServer.Entry once = others.get(0), weekly = others.get(1);
            // Two rows in view (the list dragged by half a row): pressing the other gives the cancelled one its grey back.
            int p = entries.indexOf(cancelled), q = p == 0 ? 1 : p - 1;
            // q is the row just above p, or row 1 when p is the first, so the two rows are
            // neighbours.
            list(activity).scrollToPosition(Math.min(p, q));
            AppStart.idle();
            // Half a row's scroll leaves a row cut at the edge, which longPress(View) handles by
            // pressing the middle of the visible part.
            list(activity).scrollBy(0, list(activity).getChildAt(0).getHeight() / 2);
            AppStart.idle();
            View pressed = list(activity).findViewHolderForAdapterPosition(p).itemView;
            longPress(activity, pressed);
            longPress(activity, list(activity).findViewHolderForAdapterPosition(q).itemView);
            // After the long press moves to q, p's background is the cancelled colour again.
            assertEquals(0xffd3dde4, ((ColorDrawable) pressed.getBackground()).getColor());
            // Pressing a row while the one pressed before is scrolled away.
            longPress(activity, server.classType(cancelled.classId).name);
            longPress(activity, server.classType(once.classId).name);
            // Kept to know where the row sat before it leaves the list.
            View removed = row(activity, server.classType(once.classId).name);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.delete_class));
            AppStart.idle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs a single main-thread task after the confirm, so the removal has started but the
            // next frame has not yet laid out the list.
            shadowOf(Looper.getMainLooper()).runOneTask();
            // A tap on the row as it leaves the list, before the next frame lays the list out, is ignored.
            long down = SystemClock.uptimeMillis();
            touch(list(activity), MotionEvent.ACTION_DOWN, 10, removed.getTop() + 5, down);
            touch(list(activity), MotionEvent.ACTION_UP, 10, removed.getTop() + 5, down);
            // The once-delete is recorded on the server for this Monday only.
            AppStart.waitFor(() -> once.removed.contains(monday));
            longPress(activity, server.classType(weekly.classId).name);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.delete_class));
            AppStart.idle();
            ListView weeklyBox = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The first option of the weekly delete is expected to end the class's run, which the
            // server marks by setting until.
            weeklyBox.performItemClick(weeklyBox.getChildAt(0), 0, 0);
            confirm();
            AppStart.waitFor(() -> weekly.until != null);
            assertFalse(shown(activity, R.id.classtitle).contains(server.classType(once.classId).name));
            assertFalse(shown(activity, R.id.classtitle).contains(server.classType(weekly.classId).name));

            // A week later the once-deleted class is back and the weekly one stays gone.
            pickDay(activity, monday.plusWeeks(1));
            List<String> nextWeek = shown(activity, R.id.classtitle);
            assertTrue(nextWeek.contains(server.classType(once.classId).name));
            assertFalse(nextWeek.contains(server.classType(weekly.classId).name));

            // A cancel lost on the way says so.
            server.unreachable = true;
            // The class deleted once is shown again on this later Monday, so its row can be
            // pressed here.
            longPress(activity, server.classType(once.classId).name);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.cancel_class));
            AppStart.waitFor(() -> activity.getString(R.string.unknown_error_not).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void weekAndMonthModesSwitch() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
            // The calendar starts in weeks, with the week button hidden.
            assertEquals(CalendarMode.WEEKS, calendar.getCalendarMode());
            assertEquals(View.GONE, activity.findViewById(R.id.weekView).getVisibility());
            activity.findViewById(R.id.monthView).performClick();
            AppStart.idle();
            assertEquals(CalendarMode.MONTHS, calendar.getCalendarMode());
            assertEquals(View.GONE, activity.findViewById(R.id.monthView).getVisibility());
            // Day 21 of the current month, a day the week view may not show; the month view must
            // have a cell for it.
            LocalDate later = LocalDate.now().withDayOfMonth(1).plusDays(20);
            assertNotNull(calendar.getDayView(CalendarDay.from(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth())));
            activity.findViewById(R.id.weekView).performClick();
            AppStart.idle();
            assertEquals(CalendarMode.WEEKS, calendar.getCalendarMode());
            // Back in weeks, the month button is shown again.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.monthView).getVisibility());
        }
    }
}
