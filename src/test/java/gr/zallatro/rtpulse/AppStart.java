package gr.zallatro.rtpulse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import app.model.api.AppSettings;
import app.model.api.UserProfile;
import gr.zallatro.thebrick.R;
import stubserver.StubServer;

/** Starts the server replacement and MainActivity as the login screen would, for the tests and the start. */
public final class AppStart {

    /** The server of this JVM, back at its seed. */
    public static StubServer server() {
        // Each call also resets the server, so earlier tests leave no data behind.
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /** MainActivity signed in as the member: "user" and "settings" extras, the session token in the preferences. */
    public static ActivityController<MainActivity> launch(StubServer server, int memberId) throws Exception {
        StubServer.Member member = server.member(memberId);
        // Parsed from the member's JSON text, so the profile is built from a new JSONObject.
        UserProfile user = UserProfile.fromJson(new JSONObject(member.json().toString()));
        user.sessionToken = member.token;
        AppSettings settings = AppSettings.fromJson(new JSONObject(server.settings.toString()));
        Context context = RuntimeEnvironment.getApplication();
        String prefs = context.getString(R.string.prefs);
        // The token is stored under a key equal to the preferences' name. commit writes it before
        // the activity reads it.
        context.getSharedPreferences(prefs, 0).edit().putString(prefs, member.token).commit();
        // Android installs the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        Intent intent = new Intent(context, MainActivity.class).putExtra("user", user).putExtra("settings", settings);
        // setup() runs create, start and resume. idle then runs what those posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The drawer row that opens the destination. */
    public static int row(MainActivity activity, int destination) {
        int i = 0;
        while (activity.destinations[i] != destination) i++;
        return i;
    }

    /** Taps the drawer row that opens the destination. */
    public static void openRow(MainActivity activity, int destination) {
        int i = row(activity, destination);
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, i, i);
    }

    /** Runs what the main looper has due, and the next frame's layout. */
    public static void idle() {
        // Moves the main looper's clock forward 20 ms, which covers the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the held calls answer, once the user has left their screen, and runs what the app's tasks then post. */
    public static void release(StubServer server) throws Exception {
        server.hold.countDown();
        // Cleared after opening, so a second release needs a new hold.
        server.hold = null;
        // Waits until the thread pool has no active tasks. idle then delivers their onPostExecute
        // calls.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        idle();
    }

    /** Runs the main looper until the condition holds, as background calls to the server come back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10-second budget, polled every 20 ms. Running out throws AssertionError.
        long end = System.currentTimeMillis() + 10000;
        idle();
        // The main looper runs between checks, so results posted by background calls are
        // delivered.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Every view under root that is shown, depth first. */
    public static List<View> shownViews(View root) {
        List<View> views = new ArrayList<>();
        // A hidden (invisible or gone) view drops its whole subtree. Views are listed parent
        // before children.
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    views.addAll(shownViews(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return views;
    }
}
