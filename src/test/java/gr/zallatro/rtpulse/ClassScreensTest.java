/*
 * Robolectric tests of the screens a class opens from the calendar, run against a StubServer: a
 * class's exercise list, the staff dialog that books or cancels a seat for a chosen member, and
 * the form that adds and edits classes. Day and class selection come from CalendarTest. The
 * helpers here wait on loading layouts, pick a member from the search dropdown, press the reserve
 * button, choose spinner items and save the form. Setting server.hold to a CountDownLatch keeps a
 * request pending while the test leaves the screen, and AppStart.release lets it finish.
 * server.unreachable and a null active network make requests fail.
 */
package gr.zallatro.rtpulse;

import static gr.zallatro.rtpulse.CalendarTest.longPress;
import static gr.zallatro.rtpulse.CalendarTest.next;
import static gr.zallatro.rtpulse.CalendarTest.pickDay;
import static gr.zallatro.rtpulse.CalendarTest.shown;
import static gr.zallatro.rtpulse.CalendarTest.tap;
import static gr.zallatro.rtpulse.CalendarTest.text;
import static gr.zallatro.rtpulse.CalendarTest.waitForClasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import gr.zallatro.rtpulse.ui.calendar.EditClassFragment;
import gr.zallatro.thebrick.R;
import reservations.SelectUserDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassScreensTest {

    static void openExercises(MainActivity activity, String className) throws Exception {
        tap(activity, className);
        activity.findViewById(R.id.exercisesButton).performClick();
        // The exercises are read only after the loading layout is gone, so the title and list hold
        // the server's answer.
        AppStart.waitFor(() -> activity.findViewById(R.id.course_exercises_loading_layout).getVisibility() == View.GONE);
    }

    @Test
    public void aMemberSeesAClassesExercisesAndAnEmptySetShowsTheEmptyText() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            pickDay(activity, next(DayOfWeek.MONDAY));
            openExercises(activity, "Pilates");
            assertEquals("Core and posture", text(activity, R.id.exercise_set_title));
            ListView list = activity.findViewById(R.id.class_exercises_listview);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getView with a null convertView builds each row fresh from the adapter, so rows
                // the ListView has not laid out are read too.
                View row = list.getAdapter().getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.exercise_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.exercise_duration)).getText() + " "
                        + ((TextView) row.findViewById(R.id.exercise_repeat)).getText());
            }
            // Each row reads name, duration and repeat, so "Hundred 60 3" is one exercise of the
            // Pilates set.
            assertEquals(List.of("Hundred 60 3", "Roll up 45 4"), rows);

            // Two back presses leave the exercises and then the class, so the calendar is waited
            // on again before another class is picked.
            activity.onBackPressed();
            activity.onBackPressed();
            waitForClasses(activity);
            pickDay(activity, next(DayOfWeek.MONDAY));
            openExercises(activity, "Spinning");
            assertEquals(activity.getString(R.string.no_exercises), text(activity, R.id.exercise_set_title));
            // An empty set shows the no_exercises text and leaves the list without an adapter.
            assertNull(((ListView) activity.findViewById(R.id.class_exercises_listview)).getAdapter());

            // Leaving the exercises before they come keeps the app on the class.
            activity.onBackPressed();
            AppStart.idle();
            // The latch holds the next exercises request while back is pressed. Releasing it
            // afterwards shows that the late answer leaves the app on the Spinning class.
            server.hold = new CountDownLatch(1);
            activity.findViewById(R.id.exercisesButton).performClick();
            AppStart.idle();
            activity.onBackPressed();
            AppStart.release(server);
            assertEquals("Spinning", text(activity, R.id.className));
        }
    }

    /** Types into the dialog's member field and picks the one suggestion; the member's details come back. */
    static Button pick(SelectUserDialog dialog, String typed) throws Exception {
        dialog.userSearch.setText(typed);
        // The typed text must match exactly one member, because the wait holds until the filtered
        // suggestions count is one.
        AppStart.waitFor(() -> dialog.adapter.getCount() == 1);
        dialog.userSearch.showDropDown();
        AppStart.idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        // Picking a member makes the dialog load that member's details; the reserve button exists
        // only once they arrive.
        AppStart.waitFor(() -> dialog.main.findViewById(R.id.select_user_button_res) != null);
        return dialog.main.findViewById(R.id.select_user_button_res);
    }

    static Button press(SelectUserDialog dialog, Button button, int result) throws Exception {
        button.performClick();
        // Waits for the result text, checks it against the expected string, and returns the button
        // as it now stands, since its label changes between reserve and cancel.
        AppStart.waitFor(() -> dialog.main.findViewById(R.id.reserveResult) != null);
        assertEquals(dialog.getString(result), ((TextView) dialog.main.findViewById(R.id.reserveResult)).getText().toString());
        return dialog.main.findViewById(R.id.select_user_button_res);
    }

    @Test
    public void staffBooksAndCancelsASeatForAMemberAndAMemberWhoBookedGetsTheCancelChoice() throws Exception {
        StubServer server = AppStart.server();
        StubServer.Entry entry = server.entry(5);
        LocalDate date = StubServer.dateOf(entry, 0);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 4)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            pickDay(activity, date);
            tap(activity, server.classType(entry.classId).name);
            // Free seats are read before booking, so the later checks are relative: a booking
            // lowers the count by one and a cancel restores it.
            int free = Integer.parseInt(text(activity, R.id.freeSeatsNo));
            activity.findViewById(R.id.changeuser).performClick();
            AppStart.idle();
            // The dialog is the current screen's child fragment tagged "popup"; its adapter must
            // exist before typing.
            SelectUserDialog dialog = (SelectUserDialog) MainActivityTest.screen(activity).getChildFragmentManager().findFragmentByTag("popup");
            AppStart.waitFor(() -> dialog.adapter != null);

            Button button = pick(dialog, "Ele");
            assertEquals(activity.getString(R.string.reserve), button.getText().toString());
            button = press(dialog, button, R.string.reserve_success);
            assertEquals(1, server.booked(entry, date).stream().filter(b -> b.memberId == 3).count());
            // Booking costs the member one credit, taking member 3 to 1.
            assertEquals(1, server.member(3).credits);
            assertEquals(activity.getString(R.string.credits) + ":1", ((TextView) dialog.main.findViewById(R.id.select_user_credits)).getText().toString());
            assertEquals(String.valueOf(free - 1), text(activity, R.id.freeSeatsNo));

            assertEquals(activity.getString(R.string.cancel_button), button.getText().toString());
            ((CheckBox) dialog.main.findViewById(R.id.retCredit)).setChecked(true);
            press(dialog, button, R.string.reserve_cancel_success);
            assertTrue(server.booked(entry, date).stream().noneMatch(b -> b.memberId == 3));
            assertEquals(2, server.member(3).credits);
            assertEquals(String.valueOf(free), text(activity, R.id.freeSeatsNo));

            dialog.clearButton.performClick();
            // Picking a member who already holds a seat offers cancel straight away, together with
            // the credit checkbox.
            assertEquals(activity.getString(R.string.cancel_button), pick(dialog, "Mar").getText().toString());
            assertEquals(View.VISIBLE, dialog.main.findViewById(R.id.retCredit).getVisibility());
        }
    }

    @Test
    public void aFailedCheckOfThePickedMemberShowsTheError() throws Exception {
        StubServer server = AppStart.server();
        StubServer.Entry entry = server.entry(5);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 4)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            pickDay(activity, StubServer.dateOf(entry, 0));
            tap(activity, server.classType(entry.classId).name);
            activity.findViewById(R.id.changeuser).performClick();
            AppStart.idle();
            SelectUserDialog dialog = (SelectUserDialog) MainActivityTest.screen(activity).getChildFragmentManager().findFragmentByTag("popup");
            AppStart.waitFor(() -> dialog.adapter != null);
            dialog.userSearch.setText("Ele");
            AppStart.waitFor(() -> dialog.adapter.getCount() == 1);
            dialog.userSearch.showDropDown();
            AppStart.idle();
            // Making the server unreachable after the dropdown shows but before the pick fails
            // only the member-details request, so the dialog's content becomes an error text.
            server.unreachable = true;
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
            AppStart.waitFor(() -> dialog.main.getChildAt(0) instanceof TextView);
            assertEquals(activity.getString(R.string.unknown_error_not), ((TextView) dialog.main.getChildAt(0)).getText().toString());
        }
    }

    static EditClassFragment form(MainActivity activity) throws Exception {
        // The loading layout is null until the form is inflated, so both checks are needed before
        // the screen can be cast to EditClassFragment.
        AppStart.waitFor(() -> activity.findViewById(R.id.edit_class_loading_layout) != null
                && activity.findViewById(R.id.edit_class_loading_layout).getVisibility() == View.GONE);
        return (EditClassFragment) MainActivityTest.screen(activity);
    }

    /**
     * Chooses the item whose text starts with the given prefix; the loop does not stop, so the
     * last match wins.
     */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(item)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Clicks save and waits for the form's loading layout to be gone again before the test reads
     * the result.
     */
    static void save(MainActivity activity) throws Exception {
        activity.findViewById(R.id.class_save_button).performClick();
        form(activity);
    }

    static void editClass(MainActivity activity, LocalDate day) throws Exception {
        pickDay(activity, day);
        longPress(activity, "Boxing");
        // clickMenuItem returns true only when the long-press context menu handled the edit item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.edit_class));
    }

    @Test
    public void staffAddsAClassEditsItAndASaveWithoutSeatsIsRefused() throws Exception {
        StubServer server = AppStart.server();
        LocalDate sunday = next(DayOfWeek.SUNDAY);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 4)) {
            MainActivity activity = controller.get();
            waitForClasses(activity);
            activity.findViewById(R.id.new_class_fab).performClick();
            EditClassFragment form = form(activity);
            select(form.trainerSpinner, "Anna");
            select(form.classSpinner, "Boxing");
            // DatePicker months count from zero, so June, month value 6, is passed as 5.
            form.datePicker.updateDate(sunday.getYear(), sunday.getMonthValue() - 1, sunday.getDayOfMonth());
            form.timePicker.setHour(10);
            form.timePicker.setMinute(15);
            form.seatsField.setText("8");
            save(activity);
            assertEquals(activity.getString(R.string.save_class), ShadowToast.getTextOfLatestToast());
            // The server appends a new class to the end of its schedule.
            StubServer.Entry added = server.schedule.get(server.schedule.size() - 1);
            // The stored entry carries the chosen class and trainer ids, 8 seats and the picked
            // time.
            assertEquals(List.of(5, 5, 8, "10:15"), List.of(added.classId, added.trainerId, added.seats, added.time));
            activity.onBackPressed();
            waitForClasses(activity);
            pickDay(activity, sunday);
            assertEquals(List.of("Boxing"), shown(activity, R.id.classtitle));
            assertEquals(List.of("10:15"), shown(activity, R.id.classtime));

            editClass(activity, sunday);
            form = form(activity);
            assertEquals("8", form.seatsField.getText().toString());
            // A class added without ticking the weekly box loads back as not weekly.
            assertFalse(form.weeklyCheckBox.isChecked());
            form.timePicker.setHour(11);
            form.seatsField.setText("9");
            save(activity);
            // The server updates the same entry object: the hour changes to 11 with the minute
            // kept at 15, and weekly stays 0.
            assertEquals(List.of(9, "11:15", 0), List.of(added.seats, added.time, added.weekly));
            activity.onBackPressed();
            waitForClasses(activity);
            pickDay(activity, sunday);
            assertEquals(List.of("11:15"), shown(activity, R.id.classtime));
            // The seats line shows free over total, so 9/9 means no bookings for the new total.
            assertEquals(List.of(activity.getString(R.string.frseats) + ": 9/9"), shown(activity, R.id.classseats));

            editClass(activity, sunday);
            // An empty seats field is refused with a toast, and the stored seats stay 9.
            form(activity).seatsField.setText("");
            save(activity);
            assertEquals("Missing field seats", ShadowToast.getTextOfLatestToast());
            assertEquals(9, added.seats);

            // Editing only the seats of the weekly seed Boxing class keeps it weekly.
            LocalDate saturday = next(DayOfWeek.SATURDAY);
            activity.onBackPressed();
            waitForClasses(activity);
            editClass(activity, saturday);
            form = form(activity);
            assertTrue(form.weeklyCheckBox.isChecked());
            form.seatsField.setText("3");
            save(activity);
            // Entry 14 is the weekly Boxing class; saving with weekly ticked keeps it recurring
            // into the next week.
            StubServer.Entry boxing = server.entry(14);
            assertEquals(List.of(3, 1), List.of(boxing.seats, boxing.weekly));
            assertTrue(StubServer.occursOn(boxing, saturday.plusWeeks(1)));

            // A save lost on the way or without network says so, not that the class was saved.
            server.unreachable = true;
            // An unreachable server and then no network each show their own error toast after
            // save.
            save(activity);
            assertEquals(activity.getString(R.string.unknown_error_not), ShadowToast.getTextOfLatestToast());
            server.unreachable = false;
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            save(activity);
            assertEquals(activity.getString(R.string.no_internet_access), ShadowToast.getTextOfLatestToast());

            // Leaving the form before its lists come keeps the app on the calendar.
            activity.onBackPressed();
            waitForClasses(activity);
            // The latch holds the new form's list requests while back is pressed; once released,
            // the calendar must still load.
            server.hold = new CountDownLatch(1);
            activity.findViewById(R.id.new_class_fab).performClick();
            AppStart.idle();
            activity.onBackPressed();
            AppStart.release(server);
            waitForClasses(activity);
        }
    }
}
