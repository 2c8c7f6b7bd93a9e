/*
 * Drives MainActivity under Robolectric against a StubServer to check the notifications list, its
 * unread count in the drawer, the single-notification view, and push-token and push-message
 * handling. Each test builds its own server with AppStart.server, launches as a member id, and
 * closes the ActivityController through try-with-resources. The static helpers read both sides:
 * what the screen shows (drawer title, row titles, bold style) and what the server holds (a
 * notification's viewed field). Tests that set server.hold to a new CountDownLatch and later call
 * AppStart.release check what happens to answers that arrive after the user has moved to another
 * screen.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.media.HtmlImageGetter;
import gr.zallatro.rtpulse.services.RTFirebaseMessagingService;
import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The drawer position comes from the destination id through AppStart.row; drawerTitle uses it
     * as the adapter position.
     */
    static int row(MainActivity activity) {
        return AppStart.row(activity, R.id.nav_notifications);
    }

    static String drawerTitle(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Asks the adapter to build the row view at that position (null convertView) instead of
        // reading an attached child, so the text follows the adapter's current data; the title
        // carries the unread count, e.g. menu_notifications_unread formatted with 3.
        return ((TextView) drawer.getAdapter().getView(row(activity), null, drawer).findViewById(R.id.textMenuName)).getText().toString();
    }

    /** Opens Notifications from the drawer and waits for the first load. */
    static RecyclerView openList(MainActivity activity) throws Exception {
        AppStart.openRow(activity, R.id.nav_notifications);
        // The loading layout turning GONE marks the end of the first load; assertions made before
        // it would see the list before its data arrive.
        AppStart.waitFor(() -> activity.findViewById(R.id.notifications_loading_layout).getVisibility() == View.GONE);
        return activity.findViewById(R.id.notifications_list);
    }

    static TextView title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll there first, as the paging test does for position 11.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notification_title);
    }

    static boolean bold(TextView text) {
        // A null typeface counts as not bold; otherwise only the BOLD bit of the style is tested,
        // so BOLD_ITALIC also counts as bold.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    static String viewed(StubServer server, int id) {
        // findFirst().get() throws NoSuchElementException if no notification has that id; a
        // non-null viewed value is what the tests treat as read.
        return server.userNotifications.stream().filter(n -> n.id == id).findFirst().get().viewed;
    }

    @Test
    public void theListShowsUnreadBoldPagesOnScrollAndTheMarkIconReadsOne() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // Member 1 starts with three unread, shown in the drawer title before anything is
            // opened.
            assertEquals(activity.getString(R.string.menu_notifications_unread, 3), drawerTitle(activity));
            RecyclerView list = openList(activity);
            // The first load holds ten rows; row 0 is unread and therefore bold.
            assertEquals(10, list.getAdapter().getItemCount());
            assertEquals("This week's schedule", title(list, 0).getText().toString());
            assertTrue(bold(title(list, 0)));

            // Row 1 is notification 11; its mark icon marks it read without opening it, and hides
            // itself afterwards.
            View mark = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notification_mark_as_viewed);
            mark.performClick();
            AppStart.waitFor(() -> mark.getVisibility() == View.GONE);
            // Both sides are checked: the server stored a viewed value and the row lost its bold
            // style.
            assertTrue(viewed(server, 11) != null && !bold(title(list, 1)));
            // Unread drops from 3 to 2, and the drawer title follows without the drawer being
            // reopened.
            AppStart.waitFor(() -> activity.getString(R.string.menu_notifications_unread, 2).equals(drawerTitle(activity)));

            // Scrolling far past the content reaches the end of the list, which loads more rows;
            // the count grows from 10 to 12.
            list.scrollBy(0, 100000);
            AppStart.waitFor(() -> list.getAdapter().getItemCount() == 12);
            // Scrolled to position 11 so its view holder exists before title reads it.
            list.scrollToPosition(11);
            AppStart.idle();
            assertEquals("Welcome to The Brick", title(list, 11).getText().toString());
            assertTrue(!bold(title(list, 11)));
        }
    }

    @Test
    public void aMemberWithNoneSeesTheEmptyText() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 3)) {
            MainActivity activity = controller.get();
            // Member 3 has no notifications, so the list stays hidden and the empty label shows
            // instead.
            assertEquals(View.GONE, openList(activity).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notifications).getVisibility());
        }
    }

    @Test
    public void aFailedAnswerShowsItsMessage() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            // The token is spoiled only after launch, so startup succeeds and only the list
            // request is refused; the server's message reaches the user as a toast.
            server.member(1).token = "expired";
            openList(controller.get());
            assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void openingAnUnreadOneShowsItsTextAndImageAndMarksItRead() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // Opening row 0, notification 12, both shows it and marks it viewed on the server.
            openList(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
            AppStart.waitFor(() -> viewed(server, 12) != null);
            AppStart.idle();
            assertEquals("This week's schedule", ((TextView) activity.findViewById(R.id.notification_view_title)).getText().toString());
            TextView message = activity.findViewById(R.id.notification_view_message);
            assertTrue(message.getText().toString().contains("The schedule for this week is out."));
            // The message is HTML with an image: the first ImageSpan's drawable is
            // HtmlImageGetter's ResizingTarget, and the wait polls its drawable field until the
            // loaded bitmap is 16 pixels wide.
            ImageSpan image = ((Spanned) message.getText()).getSpans(0, message.length(), ImageSpan.class)[0];
            HtmlImageGetter.ResizingTarget target = (HtmlImageGetter.ResizingTarget) image.getDrawable();
            AppStart.waitFor(() -> ((BitmapDrawable) target.drawable).getBitmap().getWidth() == 16);
            AppStart.waitFor(() -> activity.getString(R.string.menu_notifications_unread, 2).equals(drawerTitle(activity)));
            // The server-side profile count agrees with the drawer: 3 minus the one just read
            // gives 2.
            assertEquals(2, server.member(1).profile.get("unread_notifications").getAsInt());
        }
    }

    @Test
    public void answersThatComeAfterTheUserLeftAreDropped() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            RecyclerView list = openList(activity);
            // From here the server holds its answers until AppStart.release, so the user can leave
            // before the reply arrives.
            server.hold = new CountDownLatch(1);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            AppStart.idle();
            // Leaving before the answer arrives; after release the drawer still shows 2 unread, so
            // the read counts even though its screen is gone.
            activity.onSupportNavigateUp();
            AppStart.release(server);
            assertEquals(activity.getString(R.string.menu_notifications_unread, 2), drawerTitle(activity));

            server.hold = new CountDownLatch(1);
            // A failing answer for a list the user already left must not produce a toast;
            // getLatestToast being null also shows no toast came earlier in the test.
            server.unreachable = true;
            AppStart.openRow(activity, R.id.nav_notifications);
            AppStart.idle();
            AppStart.openRow(activity, R.id.nav_barcode);
            AppStart.release(server);
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void pushTokensReachTheServer() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            // The token the app holds at startup must be stored for member 1; onNewToken with a
            // renewed value must then replace it.
            AppStart.waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(server.pushTokens.get(1)));
            Robolectric.setupService(RTFirebaseMessagingService.class).onNewToken("renewed-token");
            AppStart.waitFor(() -> "renewed-token".equals(server.pushTokens.get(1)));
        }
    }

    @Test
    public void aRefusedPushTokenSaysSo() throws Exception {
        StubServer server = AppStart.server();
        // The hold is set before launch so requests made during launch wait; the token is spoiled
        // while they wait, and releasing the latch must end in the generic unknown_error_not
        // toast.
        server.hold = new CountDownLatch(1);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            server.member(1).token = "expired";
            server.hold.countDown();
            AppStart.waitFor(() -> ShadowToast.showedToast(controller.get().getString(R.string.unknown_error_not)));
        }
    }

    @Test
    public void aPushDataMessageOpensItsNotification() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // A data-only message with type "notification" and item_id "7" goes straight to the
            // messaging service; the activity must then open notification 7 with the title the
            // server holds.
            Robolectric.setupService(RTFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("item_id", "7", "type", "notification")));
            AppStart.waitFor(() -> activity.findViewById(R.id.notification_view_title) != null);
            assertEquals("Crossfit open day", ((TextView) activity.findViewById(R.id.notification_view_title)).getText().toString());
        }
    }
}
