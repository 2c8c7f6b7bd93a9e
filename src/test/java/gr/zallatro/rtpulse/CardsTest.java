/*
 * Robolectric tests that drive the My cards screen of MainActivity against a StubServer and
 * compare what it shows with that server's cards for the signed-in member. The helpers open the
 * screen and wait for it to load, render each RecyclerView row as a string, confirm the delete
 * dialog, and play the bank payment activity by hand. Because rows reads only attached children,
 * open must run first. bankPage replays the bank page's own script call into the WebView's
 * JavaScript bridge, then hands the finished activity's result back to MainActivity.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import gr.zallatro.rtpulse.ui.subscriptions.BankPaymentActivity;
import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** Opens My cards from its drawer row and waits until the list has loaded. */
    static void open(MainActivity a) throws Exception {
        AppStart.openRow(a, R.id.nav_my_cards);
        AppStart.waitFor(() -> a.findViewById(R.id.my_cards_loading_relativelayout).getVisibility() == View.GONE);
    }

    /**
     * getChildAt indexes the RecyclerView's attached children, so this reaches only rows that are
     * laid out and gives null past the child count.
     */
    static View row(MainActivity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.cardsrecycler)).getChildAt(i);
    }

    /** Each row as "method pan expiry [default]", the method read from the image shown. */
    static List<String> rows(MainActivity a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) a.findViewById(R.id.cardsrecycler)).getChildCount(); i++) {
            View r = row(a, i);
            // Robolectric's drawable shadow records the resource id the drawable came from, and
            // getResourceEntryName turns it into the entry name, which must equal the server's
            // method string for rows to match expected.
            int image = shadowOf(((ImageView) r.findViewById(R.id.card_method)).getDrawable()).getCreatedFromResId();
            rows.add(a.getResources().getResourceEntryName(image) + " " + ((TextView) r.findViewById(R.id.card_pan)).getText()
                    + " " + ((TextView) r.findViewById(R.id.card_exp)).getText()
                    + (r.findViewById(R.id.default_card_label).getVisibility() == View.VISIBLE ? " default" : ""));
        }
        return rows;
    }

    /**
     * Builds the same format from the server's cards in their server order, so comparing with rows
     * also checks order; a card with method m, pan p, expire e and isDefault 1 becomes "m p e
     * default".
     */
    static List<String> expected(StubServer server, int memberId) {
        return server.cardsOf(memberId).stream().map(c -> c.method + " " + c.pan + " " + c.expire
                + (c.isDefault == 1 ? " default" : "")).collect(Collectors.toList());
    }

    static void confirmDelete(MainActivity a, int i) {
        row(a, i).findViewById(R.id.card_delete).performClick();
        // Idling lets the confirmation dialog show, so getLatestAlertDialog returns it rather than
        // an earlier dialog.
        AppStart.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void addCard(MainActivity a) throws Exception {
        a.findViewById(R.id.add_card_floatButton).performClick();
        bankPage(a);
    }

    /** The bank page started for a result, as the WebView runs it: loaded, and its script calling the bridge. */
    static void bankPage(MainActivity a) throws Exception {
        ShadowActivity main = shadowOf(a);
        // Takes the intent MainActivity started for a result; it is consumed, so each call needs a
        // fresh start such as the add button's.
        Intent intent = main.getNextStartedActivityForResult().intent;
        try (ActivityController<BankPaymentActivity> bank = Robolectric.buildActivity(BankPaymentActivity.class, intent).setup()) {
            WebView web = bank.get().findViewById(R.id.payment_bank_webview);
            ShadowWebView page = shadowOf(web);
            // The shadow WebView runs no page, so the activity's client is told by hand that the
            // loaded URL started.
            page.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
            // Reads the page the activity loaded straight from its URL, so the script under test
            // is the one the server really sends.
            String html = new String(new URL(page.getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Captures the four arguments of the script's payment.finish call; for
            // payment.finish(false, 3, "a", "b") the groups are false, 3, a and b, and the lazy
            // .*? stops each string at its first closing quote.
            Matcher m = Pattern.compile("payment\\.finish\\((\\w+), (\\d+), \"(.*?)\", \"(.*?)\"\\)").matcher(html);
            assertTrue(html, m.find());
            Object bridge = page.getJavascriptInterface("payment");
            // The bridge is looked up by its registered name "payment" and called through
            // reflection with the parsed arguments, just as the page script would.
            Method finish = bridge.getClass().getMethod("finish", boolean.class, int.class, String.class, String.class);
            finish.setAccessible(true);
            finish.invoke(bridge, Boolean.parseBoolean(m.group(1)), Integer.parseInt(m.group(2)), m.group(3), m.group(4));
            assertTrue(bank.get().isFinishing());
            // Robolectric does not route results between activities, so the bank activity's result
            // code and intent are delivered to MainActivity here.
            main.receiveResult(intent, shadowOf(bank.get()).getResultCode(), shadowOf(bank.get()).getResultIntent());
        }
        AppStart.idle();
    }

    @Test
    public void theListShowsTheCardsAndDefaultAndDeleteChangeTheServer() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            open(a);
            assertEquals(2, rows(a).size());
            assertEquals(expected(server, 1), rows(a));

            // Making the second card the default must reach the server and the list; the wait
            // holds until both agree.
            row(a, 1).findViewById(R.id.default_card_checkbox).performClick();
            AppStart.waitFor(() -> server.cardsOf(1).get(1).isDefault == 1 && rows(a).equals(expected(server, 1)));
            // The earlier default loses its flag, so only one card is the default.
            assertEquals(0, server.cardsOf(1).get(0).isDefault);

            confirmDelete(a, 0);
            AppStart.waitFor(() -> server.cardsOf(1).size() == 1 && rows(a).equals(expected(server, 1)));
            // Deleting the first row leaves only the card with id 2.
            assertEquals(2, server.cardsOf(1).get(0).id);
        }
    }

    @Test
    public void aFailedAnswerOrNoNetworkLeavesTheListAndSaysWhy() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            open(a);
            List<String> before = rows(a);
            // With card 2 gone from the server, the default request for the second row fails and
            // the server's "Unknown card" text must reach a toast.
            server.cards.removeIf(c -> c.id == 2);
            row(a, 1).findViewById(R.id.default_card_checkbox).performClick();
            AppStart.waitFor(() -> "Unknown card".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before, rows(a));

            // A null active network makes the app see no connection, so the delete is refused
            // before any request.
            shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            confirmDelete(a, 1);
            AppStart.waitFor(() -> a.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before, rows(a));
        }
    }

    @Test
    public void aMemberWithNoCardsSeesTheEmptyStateAndTheRowFollowsTheSetting() throws Exception {
        StubServer server = AppStart.server();
        // Member 3 has no saved cards.
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 3)) {
            MainActivity a = controller.get();
            open(a);
            assertEquals(View.VISIBLE, a.findViewById(R.id.no_saved_cards).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.cardsrecycler).getVisibility());
        }
        // With savecards off, a relaunch drops My cards from the drawer, and the drawer shows
        // exactly the destinations array.
        server.settings.addProperty("savecards", false);
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 3)) {
            MainActivity a = controller.get();
            assertEquals(a.destinations.length, ((ListView) a.findViewById(R.id.drawer_list)).getAdapter().getCount());
            assertFalse(java.util.Arrays.stream(a.destinations).anyMatch(d -> d == R.id.nav_my_cards));
        }
    }

    @Test
    public void theBankPageRefusesUnlessTheTestAcceptsThenTheCardIsAdded() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity a = controller.get();
            open(a);
            addCard(a);
            AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
            // The bank refuses by default, so a dialog explains and the member still has two
            // cards.
            assertEquals(a.getString(R.string.card_not_added), shadowOf(refused).getTitle().toString());
            assertEquals("The bank refused the card", shadowOf(refused).getMessage().toString());
            assertEquals(2, server.cardsOf(1).size());
            refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Once the bank accepts, adding a card leads to the success screen, and tapping its
            // text returns to a list reloaded with three rows.
            server.bankAccepts = true;
            addCard(a);
            assertEquals(R.id.nav_success_card_added, a.navController.getCurrentDestination().getId());
            assertEquals(3, server.cardsOf(1).size());
            a.findViewById(R.id.success_added_card_textview).performClick();
            AppStart.waitFor(() -> rows(a).size() == 3);
            assertEquals(expected(server, 1), rows(a));
        }
    }
}
