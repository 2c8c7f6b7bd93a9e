/*
 * Checks MainActivity's packet screens under Robolectric: the packets for sale, a packet's
 * details, the payment choice, PayPal and bank purchases, and the member's own subscriptions with
 * cancelling. Tests reach screens through the drawer with open, which waits for the screen's
 * loading layout to hide, and read rows with rows, so expected values are joined strings such as
 * "10 classes|10|1 months|40.00€". toPayment picks the first packet, so the purchase tests buy "10
 * classes". Assertions compare the screen with the StubServer's members, subscriptions and
 * settings, which persist across the launches within one test.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.paypal.checkout.PayPalCheckout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PacketsTest {

    /**
     * Navigates by drawer destination, then waits until the given loading layout is GONE, i.e. the
     * screen's first answer has been handled.
     */
    static void open(MainActivity a, int destination, int loading) throws Exception {
        AppStart.openRow(a, destination);
        AppStart.waitFor(() -> a.findViewById(loading).getVisibility() == View.GONE);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * with that id is shown.
     */
    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each row's texts that have an id, joined by "|". */
    static List<String> rows(MainActivity a, int list) {
        // Only attached children are read (getChildCount), so rows outside the laid-out window are
        // left out; TextViews without an id are skipped.
        RecyclerView recycler = a.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(AppStart.shownViews(recycler.getChildAt(i)).stream().filter(t -> t instanceof TextView && t.getId() != View.NO_ID)
                    .map(t -> ((TextView) t).getText()).collect(Collectors.joining("|")));
        }
        return rows;
    }

    /** Packets, the first packet's details, then its price opens the payment choice. */
    static void toPayment(MainActivity a) throws Exception {
        open(a, R.id.nav_available_packets, R.id.available_packets_loading_layout);
        ((RecyclerView) a.findViewById(R.id.available_packets_recycler)).getChildAt(0).performClick();
        // Idle after each click lets the navigation settle before the next findViewById.
        AppStart.idle();
        a.findViewById(R.id.purchase_packet_price).performClick();
        AppStart.idle();
    }

    static void dialog(MainActivity a, int title) {
        // Reads the last platform AlertDialog shown, not an androidx one, checks its title and
        // confirms it with the positive button.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(title), shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The switch, then OK in its confirmation. */
    static void cancel(MainActivity a) {
        // The switch opens an androidx confirmation dialog, which ShadowDialog reports, unlike the
        // platform dialogs checked by dialog.
        a.findViewById(R.id.subscription_cancel_switch).performClick();
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theListDetailsAndPaymentShowTheServersPacketAndTheChoicesTheSettingsAllow() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            open(a, R.id.nav_available_packets, R.id.available_packets_loading_layout);
            // Three packets in server order; each row shows name, credits, duration and price,
            // with "Unlimited" for the unlimited packet.
            assertEquals(Arrays.asList("10 classes|10|1 months|40.00€", "Unlimited month|Unlimited|1 months|70.00€", "Trial week|3|7 days|15.50€"),
                    rows(a, R.id.available_packets_recycler));
            ((RecyclerView) a.findViewById(R.id.available_packets_recycler)).getChildAt(1).performClick();
            AppStart.idle();
            // The details list the packet's courses joined by newlines.
            assertEquals("Unlimited month Unlimited 1 months Pilates\nYoga\nSpinning 70.00€", text(a, R.id.purchase_packet_title) + " "
                    + text(a, R.id.purchase_packet_credits) + " " + text(a, R.id.purchase_packet_duration) + " "
                    + text(a, R.id.purchase_packet_courses_included) + " " + text(a, R.id.purchase_packet_price));
            a.findViewById(R.id.purchase_packet_price).performClick();
            AppStart.idle();
            // The payment page repeats the chosen packet's name and price; with default settings
            // both PayPal and bank are offered.
            assertEquals("Unlimited month 70.00€", text(a, R.id.choose_payment_packet_name) + " " + text(a, R.id.choose_poayment_packet_price));
            assertEquals(View.VISIBLE, a.findViewById(R.id.choose_payment_paypal).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.choose_payment_bank).getVisibility());
        }
        // The setting changes on the same server and a new launch reads it, so only the bank
        // choice remains.
        server.settings.addProperty("has_paypal", false);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            toPayment(controller.get());
            assertEquals(View.GONE, controller.get().findViewById(R.id.choose_payment_paypal).getVisibility());
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.choose_payment_bank).getVisibility());
        }
    }

    @Test
    public void noPacketsShowTheEmptyTextAFailedAnswerItsMessageAndTheRowNeedsThePermission() throws Exception {
        StubServer server = AppStart.server();
        // With no packets the recycler is hidden and the empty label shown.
        server.packets.clear();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            open(a, R.id.nav_available_packets, R.id.available_packets_loading_layout);
            assertEquals(View.VISIBLE, a.findViewById(R.id.no_available_packets).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.available_packets_recycler).getVisibility());
            // A spoiled token makes the subscriptions request fail: the server's message appears
            // as a toast while the empty label stays visible.
            server.member(1).token = "expired";
            open(a, R.id.nav_subscriptions, R.id.subscriptions_loading_layout);
            assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.findViewById(R.id.no_subscriptions).getVisibility());
        }
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 4)) {
            // Member 4's drawer has no packets destination.
            assertTrue(Arrays.stream(controller.get().destinations).noneMatch(d -> d == R.id.nav_available_packets));
        }
    }

    @Test
    public void aFailedAnswerAfterTheUserLeftThePacketsIsDropped() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            server.hold = new CountDownLatch(1);
            // The list request is held and will fail; the user moves to the barcode screen before
            // release, and no toast may appear for the screen they left.
            server.unreachable = true;
            AppStart.openRow(a, R.id.nav_available_packets);
            AppStart.idle();
            AppStart.openRow(a, R.id.nav_barcode);
            AppStart.release(server);
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void payPalCancelsUnlessTheBuyerApprovesThenThePacketIsBought() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            toPayment(a);
            a.findViewById(R.id.choose_payment_paypal).performClick();
            AppStart.idle();
            // Without approveNext the PayPal flow ends cancelled, shown as the payment_cancel
            // dialog, and member 1 keeps the single subscription they had.
            dialog(a, R.string.payment_cancel);
            assertEquals(1, server.subscriptionsOf(1).size());

            // approveNext makes the next checkout succeed; the purchase is recorded, giving 2
            // subscriptions, and the app moves to the success screen naming the packet.
            PayPalCheckout.approveNext();
            a.findViewById(R.id.choose_payment_paypal).performClick();
            AppStart.waitFor(() -> server.subscriptionsOf(1).size() == 2);
            assertEquals(R.id.successPaymentFragment, a.navController.getCurrentDestination().getId());
            assertEquals(a.getString(R.string.payment_success, "10 classes"), text(a, R.id.success_payment_message));
            // The server's credit total for member 1 after buying the ten-class packet is 20.
            assertEquals(20, server.member(1).credits);
        }
    }

    @Test
    public void theBankPageRefusesUnlessTheTestPaysThenThePacketIsBought() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 3)) {
            MainActivity a = controller.get();
            toPayment(a);
            // CardsTest.bankPage works through the bank page; by default the server refuses, so
            // the payment_refused dialog shows and member 3 has no subscription.
            a.findViewById(R.id.choose_payment_bank).performClick();
            CardsTest.bankPage(a);
            dialog(a, R.string.payment_refused);
            assertEquals(0, server.subscriptionsOf(3).size());

            // With bankAccepts the same path succeeds, and the success details read "bank: "
            // followed by the new subscription's payKey.
            server.bankAccepts = true;
            a.findViewById(R.id.choose_payment_bank).performClick();
            CardsTest.bankPage(a);
            assertEquals(R.id.successPaymentFragment, a.navController.getCurrentDestination().getId());
            StubServer.Subscription bought = server.subscriptionsOf(3).get(0);
            assertEquals("bank: " + bought.payKey, text(a, R.id.success_payment_details));
            assertEquals(12, server.member(3).credits);
        }
    }

    @Test
    public void ownSubscriptionsListTheMembersPacketsAndCancellingOneRemovesIt() throws Exception {
        StubServer server = AppStart.server();
        // Subscription index 1 is given to member 1 so the list has two rows, the second being
        // "Unlimited month".
        server.subscriptions.get(1).memberId = 1;
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            open(a, R.id.nav_subscriptions, R.id.subscriptions_loading_layout);
            List<String> rows = rows(a, R.id.subscriptions_recycler);
            assertEquals(2, rows.size());
            assertTrue(rows.get(1), rows.get(1).startsWith("Unlimited month|Unlimited|1 months|"));

            RecyclerView list = a.findViewById(R.id.subscriptions_recycler);
            // A touch sequence 5 pixels below the second row's top at x 10, with the same down
            // time for ACTION_DOWN and ACTION_UP, so the recycler sees a tap on that row.
            float y = list.getChildAt(1).getTop() + 5;
            long down = SystemClock.uptimeMillis();
            CalendarTest.touch(list, MotionEvent.ACTION_DOWN, 10, y, down);
            CalendarTest.touch(list, MotionEvent.ACTION_UP, 10, y, down);
            AppStart.idle();
            assertEquals(R.id.subscriptionFragment, a.navController.getCurrentDestination().getId());
            // Ownership changes on the server after the screen opened, so the cancel is refused
            // with "This packet is not yours" and the switch goes back to unchecked.
            server.subscriptions.get(1).memberId = 2;
            cancel(a);
            AppStart.waitFor(() -> "This packet is not yours".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(false, ((Switch) a.findViewById(R.id.subscription_cancel_switch)).isChecked());

            // With ownership restored the cancel succeeds: the confirmation dialog is captured,
            // the dialog that follows it is awaited, and by then the server lists one
            // subscription.
            server.subscriptions.get(1).memberId = 1;
            cancel(a);
            Dialog asked = ShadowDialog.getLatestDialog();
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != asked);
            assertEquals(1, server.subscriptionsOf(1).size());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming that second dialog returns to the list, which now holds only the "10
            // classes" subscription.
            AppStart.waitFor(() -> a.navController.getCurrentDestination().getId() == R.id.nav_subscriptions
                    && rows(a, R.id.subscriptions_recycler).size() == 1);
            assertTrue(rows(a, R.id.subscriptions_recycler).get(0).startsWith("10 classes|10|"));
        }
    }
}
