/*
 * Launches MainActivity against the stub server through AppStart as a chosen member. It checks the
 * start title, the drawer's rows, the arguments given to the screen a row opens, and the barcode
 * image, which is decoded back to text with ZXing. screen and decodedBarcode are shared helpers,
 * and MyReservationsTest also uses screen.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.model.api.AppSettings;
import app.model.api.UserProfile;
import gr.zallatro.thebrick.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The shown screen is the nav host's primary navigation fragment. The host itself is found by
     * its container id.
     */
    static Fragment screen(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static String decodedBarcode(MainActivity activity) throws Exception {
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        AppStart.idle();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewBarcode)).getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row with a stride equal to the width. They feed a
        // luminance source, are binarized by HybridBinarizer, and are decoded with no hints.
        // decode throws if no code is found, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void startsAsTheMemberAndADrawerRowOpensItsScreenWithUserAndSettings() throws Exception {
        StubServer server = AppStart.server();
        // try-with-resources closes the activity controller after the checks. Member 1 is the one
        // signed in.
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            MainActivity activity = controller.get();
            // The first screen shown is the calendar.
            assertEquals(activity.getString(R.string.menu_calendar), activity.getSupportActionBar().getTitle().toString());
            ListView drawer = activity.findViewById(R.id.drawer_list);
            List<String> rows = new ArrayList<>();
            // Each row view is built from the adapter with no recycled view, and its text is read
            // from textMenuName.
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                rows.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.textMenuName)).getText().toString());
            }
            // The eight rows must appear in this order. The notifications row is formatted with 3,
            // the unread count expected for member 1 on the stub server.
            assertEquals(Arrays.asList(activity.getString(R.string.menu_calendar), activity.getString(R.string.menu_barcode),
                    activity.getString(R.string.menu_my_reservations), activity.getString(R.string.menu_notifications_unread, 3), activity.getString(R.string.menu_my_cards),
                    activity.getString(R.string.menu_packets), activity.getString(R.string.menu_subscriptions),
                    activity.getString(R.string.menu_profile)), rows);

            // Clicking row 1 opens the barcode screen and retitles the action bar.
            drawer.performItemClick(null, 1, 1);
            AppStart.idle();
            Fragment screen = screen(activity);
            assertEquals(activity.getString(R.string.menu_barcode), activity.getSupportActionBar().getTitle().toString());
            // The screen's arguments hold a user parcelable with id 1 and a settings parcelable
            // whose currency matches the server's "currency" setting.
            assertEquals(1, ((UserProfile) screen.requireArguments().getParcelable("user")).id);
            assertEquals(server.settings.get("currency").getAsString(), ((AppSettings) screen.requireArguments().getParcelable("settings")).currency);
        }
    }

    @Test
    public void theBarcodeScreenDrawsTheMembersCode() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 1)) {
            // Member 1's profile has a barcode, and the drawn code must decode to exactly that
            // value.
            assertEquals(server.member(1).profile.get("barcode").getAsString(), decodedBarcode(controller.get()));
        }
    }

    @Test
    public void aMemberWithoutABarcodeGetsTheCodeBuiltFromTheDomainAndId() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, 3)) {
            MainActivity activity = controller.get();
            String host = activity.getString(R.string.domain).substring("https://".length()).split("\\.")[0];
            assertEquals(host + 3, decodedBarcode(activity));
        }
    }
}
