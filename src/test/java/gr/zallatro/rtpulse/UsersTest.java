/*
 * Checks staff features of MainActivity: the member search with its counts and packet filter,
 * opening a member's profile, and that profile's notes with add, edit and delete. One StubServer
 * is shared as a static field by all tests, so each test starts with SERVER.reset, and the helpers
 * members and serverNotes read from it. Screens are awaited through their loading layouts with
 * waitGone, and list contents are read with rows as "a b" strings compared against strings built
 * from the server. Tests about lost connections hold answers with a CountDownLatch, leave the
 * screen, then release them.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    /**
     * Shared by every test; changes made in one test last until the next SERVER.reset.
     */
    static final StubServer SERVER = AppStart.server();

    static void waitGone(MainActivity a, int loading) throws Exception {
        // The null check comes first because right after a navigation the loading view may not be
        // in the hierarchy yet.
        AppStart.waitFor(() -> a.findViewById(loading) != null && a.findViewById(loading).getVisibility() == View.GONE);
    }

    /** Staff opens the member search from the drawer; the form once its counts are in. */
    static MainActivity search(ActivityController<MainActivity> controller) throws Exception {
        MainActivity a = controller.get();
        AppStart.openRow(a, R.id.nav_search_users);
        waitGone(a, R.id.search_users_loading_layout);
        return a;
    }

    static void back(MainActivity a, int loading) throws Exception {
        // Up navigation, then waiting for the previous screen's loading layout, since going back
        // makes that screen load again.
        a.onSupportNavigateUp();
        waitGone(a, loading);
    }

    static void type(MainActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /** The texts of the rows' views, "a b" per row. */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list, int a, int b) {
        // Unlike PacketsTest.rows, this binds a new view holder for every adapter position, so
        // rows off screen are read too; each row is built with view type 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            out.add(((TextView) row.findViewById(a)).getText() + " " + ((TextView) row.findViewById(b)).getText());
        }
        return out;
    }

    /** Taps a count or the search button; the members found, "full name e-mail". */
    static List<String> found(MainActivity a, int tap) throws Exception {
        // Works for the search button and for the count values, which also open the results
        // screen.
        a.findViewById(tap).performClick();
        waitGone(a, R.id.search_results_loading_layout);
        return rows(a.findViewById(R.id.search_results_users_recycler), R.id.search_result_user_full_name, R.id.search_result_user_email);
    }

    /** Taps the row of the list at the position. */
    static void tap(MainActivity a, int list, int position) {
        RecyclerView view = a.findViewById(list);
        // Scroll and idle first, because findViewHolderForAdapterPosition gives null for a
        // position not laid out.
        view.scrollToPosition(position);
        AppStart.idle();
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.idle();
    }

    static List<String> members(int... ids) {
        List<String> out = new ArrayList<>();
        // No ids give an empty list, which is what a search without a match must equal.
        for (int id : ids) out.add(SERVER.member(id).fullName() + " " + SERVER.member(id).email);
        return out;
    }

    /** The member's notes on the server, "date text", newest first. */
    static List<String> serverNotes(int member) {
        // Dates are parsed with StubServer.DMY and compared y against x, so the newest comes
        // first, e.g. "12/12/2026", "02/12/2026", "10/11/2026".
        return SERVER.userNotes.stream().filter(n -> n.userid == member)
                .sorted((x, y) -> LocalDate.parse(y.date, StubServer.DMY).compareTo(LocalDate.parse(x.date, StubServer.DMY)))
                .map(n -> n.date + " " + n.note).collect(Collectors.toList());
    }

    static List<String> notes(MainActivity a) throws Exception {
        // Waits for the notes list to load before reading it.
        waitGone(a, R.id.user_notes_loading_layout);
        return rows(a.findViewById(R.id.user_notes_recycler), R.id.user_note_date, R.id.user_note_content);
    }

    @Test
    public void staffSearchesByFieldsAndPresetsAndOpensAMember() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity a = search(controller);
            // Member 4's search form shows five members in all and none inactive.
            assertEquals("5", CalendarTest.text(a, R.id.all_users_value));
            assertEquals("0", CalendarTest.text(a, R.id.inactive_users_value));
            // The packet spinner has one entry more than the server has packets.
            assertEquals(1 + SERVER.packets.size(), ((Spinner) a.findViewById(R.id.packet_search_spinner)).getCount());
            // "mar" matches member 1 only.
            type(a, R.id.name_search, "mar");
            assertEquals(members(1), found(a, R.id.search_users_button));
            back(a, R.id.search_users_loading_layout);
            // The name is cleared so only the spinner filters; selection 2 finds member 2 alone,
            // and selection 0 finds the same five as tapping the active count.
            type(a, R.id.name_search, "");
            ((Spinner) a.findViewById(R.id.packet_search_spinner)).setSelection(2);
            assertEquals(members(2), found(a, R.id.search_users_button));
            back(a, R.id.search_users_loading_layout);
            ((Spinner) a.findViewById(R.id.packet_search_spinner)).setSelection(0);
            assertEquals(members(1, 2, 3, 7, 8), found(a, R.id.search_users_button));
            back(a, R.id.search_users_loading_layout);
            assertEquals(members(1, 2, 3, 7, 8), found(a, R.id.active_users_value));

            // Position 2 of members 1, 2, 3, 7, 8 is member 3, whose name the profile then shows.
            tap(a, R.id.search_results_users_recycler, 2);
            waitGone(a, R.id.profile_loading_layout);
            assertEquals(SERVER.member(3).fullName(), CalendarTest.text(a, R.id.profile_name));
        }
    }

    @Test
    public void noMatchShowsTheLabelAndARefusalItsMessage() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity a = search(controller);
            type(a, R.id.email_search, "nobody@example.com");
            // No match gives an empty result and the no-results label.
            assertEquals(members(), found(a, R.id.search_users_button));
            assertEquals(View.VISIBLE, a.findViewById(R.id.search_results_no_results_label).getVisibility());
            // Dropping can_view_user from member 4's profile makes both the reloaded form and a
            // new search show the refusal; ShadowToast.reset in between proves the second toast is
            // new.
            SERVER.member(4).profile.addProperty("can_view_user", false);
            back(a, R.id.search_users_loading_layout);
            assertEquals("You have no permission", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            found(a, R.id.search_users_button);
            assertEquals("You have no permission", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aLostConnectionShowsAnErrorAndAnswersAfterLeavingAScreenAreDropped() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            // Unreachable before the form loads, so its first answer fails with the generic error
            // toast.
            SERVER.unreachable = true;
            MainActivity a = search(controller);
            assertEquals(a.getString(R.string.unknown_error_not), ShadowToast.getTextOfLatestToast());
            // Each hold, leave, release block sends a request and leaves its screen before the
            // answer; the later steps then run on the screen the user went back to.
            SERVER.hold = new CountDownLatch(1);
            a.findViewById(R.id.search_users_button).performClick();
            AppStart.idle();
            a.onSupportNavigateUp();
            AppStart.release(SERVER);
            SERVER.unreachable = false;

            type(a, R.id.name_search, "Maria");
            found(a, R.id.search_users_button);
            tap(a, R.id.search_results_users_recycler, 0);
            waitGone(a, R.id.profile_loading_layout);
            SERVER.hold = new CountDownLatch(1);
            SERVER.unreachable = true;
            a.findViewById(R.id.profile_notes).performClick();
            AppStart.idle();
            a.onSupportNavigateUp();
            AppStart.release(SERVER);
            SERVER.unreachable = false;

            a.findViewById(R.id.profile_notes).performClick();
            notes(a);
            a.findViewById(R.id.user_note_add_new).performClick();
            AppStart.idle();
            // Typed as day/month/year, the same form serverNotes prints.
            type(a, R.id.user_note_date_edit_text, "12/12/2026");
            type(a, R.id.user_note_content_edit_text, "Paid in cash");
            SERVER.hold = new CountDownLatch(1);
            a.findViewById(R.id.user_note_save_button).performClick();
            AppStart.idle();
            a.onSupportNavigateUp();
            AppStart.release(SERVER);
            // The save whose answer came after the user left still reached the server, and as the
            // newest note it comes first.
            assertEquals("12/12/2026 Paid in cash", serverNotes(1).get(0));
        }
    }

    @Test
    public void staffAddsEditsAndDeletesAMembersNotesFromTheProfile() throws Exception {
        SERVER.reset();
        try (ActivityController<MainActivity> controller = AppStart.launch(SERVER, 4)) {
            MainActivity a = search(controller);
            type(a, R.id.name_search, "Maria");
            found(a, R.id.search_users_button);
            tap(a, R.id.search_results_users_recycler, 0);
            waitGone(a, R.id.profile_loading_layout);
            a.findViewById(R.id.profile_notes).performClick();
            // Member 1 starts with two notes, listed by the app in the server's newest-first
            // order.
            assertEquals(2, serverNotes(1).size());
            assertEquals(serverNotes(1), notes(a));

            a.findViewById(R.id.user_note_add_new).performClick();
            AppStart.idle();
            a.findViewById(R.id.user_note_date_edit_text).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0, so 11 is December and the field gets 12/12/2026.
            picker.updateDate(2026, 11, 12);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Saving with a date but no text is refused with the message below; the loading layout
            // hides again once the refusal is handled.
            a.findViewById(R.id.user_note_save_button).performClick();
            waitGone(a, R.id.user_note_loading_layout);
            assertEquals("Please give the note's date and text", ShadowToast.getTextOfLatestToast());
            type(a, R.id.user_note_content_edit_text, "Paid in cash");
            a.findViewById(R.id.user_note_save_button).performClick();
            // After a successful save the screen turns into editing the stored note, shown by its
            // title becoming edit_user_note.
            AppStart.waitFor(() -> CalendarTest.text(a, R.id.user_note_title).equals(a.getString(R.string.edit_user_note)));
            back(a, R.id.user_notes_loading_layout);
            assertEquals("12/12/2026 Paid in cash", serverNotes(1).get(0));
            assertEquals(serverNotes(1), notes(a));

            // Row 1 is the second newest note, dated 02/12/2026, whose text is replaced.
            tap(a, R.id.user_notes_recycler, 1);
            type(a, R.id.user_note_content_edit_text, "Knee fine now");
            a.findViewById(R.id.user_note_save_button).performClick();
            waitGone(a, R.id.user_note_loading_layout);
            assertEquals("02/12/2026 Knee fine now", serverNotes(1).get(1));
            // While a note is open for editing the options menu offers delete; deleting returns to
            // the notes list, leaving the 12/12 and 10/11 notes.
            assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.delete_menu_item));
            shadowOf(a).clickMenuItem(R.id.delete_menu_item);
            AppStart.waitFor(() -> a.findViewById(R.id.user_notes_recycler) != null);
            assertEquals(List.of("12/12/2026 Paid in cash", "10/11/2026 Knee injury, no jumping"), serverNotes(1));
            assertEquals(serverNotes(1), notes(a));
        }
    }
}
