/*
 * Runs MainActivity as a chosen member against a StubServer and prints the first screen: action
 * bar title, signed-in user, each drawer entry, then every shown text and image size under the
 * navigation host. The system property "member" picks the member id, 1 when absent. With native
 * graphics mode the decor view is drawn into a bitmap and saved as target/start.png.
 */
package gr.zallatro.rtpulse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.model.api.MenuEntry;
import gr.zallatro.thebrick.R;
import stubserver.StubServer;

/**
 * The start (README): starts the server replacement, launches MainActivity as the member
 * (-Dmember=ID, default 1) and prints what the first screen shows; saves target/start.png.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = AppStart.server();
        try (ActivityController<MainActivity> controller = AppStart.launch(server, Integer.getInteger("member", 1))) {
            MainActivity activity = controller.get();
            // A fixed wall-clock wait gives background requests time to answer before the looper
            // runs idle; the printout shows whatever arrived by then.
            Thread.sleep(1500);
            AppStart.idle();
            System.out.println("== " + activity.getSupportActionBar().getTitle() + " (signed in: " + activity.user.firstName + " " + activity.user.lastName + ")");
            ListView drawer = activity.findViewById(R.id.drawer_list);
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                System.out.println("drawer: " + ((MenuEntry) drawer.getAdapter().getItem(i)).title);
            }
            View screen = activity.findViewById(R.id.nav_host_fragment_content_main);
            for (View view : AppStart.shownViews(screen)) {
                // Empty texts are skipped and images print their intrinsic width and height; other
                // views print nothing.
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    System.out.println("text: " + ((TextView) view).getText());
                } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                    System.out.println("image: " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
                }
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, so a target folder must exist there.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        }
    }
}
