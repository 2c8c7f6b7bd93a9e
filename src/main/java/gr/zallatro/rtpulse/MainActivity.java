/*
 * Sets up the app's main frame from its launch intent. The signed-in user and the club settings
 * are read from the extras, put into ReserveViewModel and handed to the nav graph as start
 * arguments. The drawer rows are built from a fixed list and filtered by settings and permissions,
 * and destinations is compacted in step so a row's position maps to its screen. The push token is
 * sent to the server on each creation. The push receiver is registered in onCreate and released in
 * onDestroy.
 */
package gr.zallatro.rtpulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.drawable.TextDrawable;
import app.media.AppUtils;
import app.model.api.AppSettings;
import app.model.api.MenuEntry;
import app.model.api.UserProfile;
import app.ui.MenuAdapter;
import gr.zallatro.thebrick.R;
import schedule.ReserveViewModel;

/**
 * The app's frame: the action bar, the drawer and the nav host. It holds the signed-in "user" and
 * the club's "settings" from its intent extras, which the screens read when they get no arguments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Replaced through updateUser; openScreen and the notification receiver pass whatever user is
     * held at that moment.
     */
    public UserProfile user;
    public AppSettings settings;
    public NavController navController;
    public DrawerLayout drawerLayout;
    public MenuAdapter menuAdapter;
    public AppBarConfiguration appBarConfiguration;
    /**
     * Taken from the activity's ViewModelProvider; onCreate and updateUser keep its user value
     * equal to the user field.
     */
    public ReserveViewModel reserveViewModel;
    /** The top-level screen that each drawer row opens. */
    public int[] destinations = {R.id.nav_calendar, R.id.nav_barcode, R.id.nav_my_reservations, R.id.nav_notifications, R.id.nav_my_cards,
            R.id.nav_available_packets, R.id.nav_subscriptions, R.id.nav_profile, R.id.nav_search_users};
    /**
     * Kept so updateNotificationBadge can change this row's title in place and redraw the list.
     */
    public MenuEntry notificationsEntry;

    /** A push message ("NotificationData", from RTFirebaseMessagingService) opens its notification. */
    public final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle args = new Bundle();
            args.putParcelable("user", user);
            args.putParcelable("settings", settings);
            // Without an "item_id" extra, the id sent is 0.
            args.putInt("id", intent.getIntExtra("item_id", 0));
            navController.navigate(R.id.nav_notifications, args);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        user = getIntent().getParcelableExtra("user");
        settings = getIntent().getParcelableExtra("settings");
        reserveViewModel = new ViewModelProvider(this).get(ReserveViewModel.class);
        reserveViewModel.user.setValue(user);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        navController = host.getNavController();
        // The start destination receives the launch extras, including "user" and "settings", as
        // its arguments.
        navController.setGraph(R.xml.nav_graph, getIntent().getExtras());

        Set<Integer> topLevel = new HashSet<>();
        for (int destination : destinations) {
            topLevel.add(destination);
        }
        // These screens count as top level, so the action bar shows the drawer toggle on them
        // instead of an up arrow.
        appBarConfiguration = new AppBarConfiguration.Builder(topLevel).setOpenableLayout(drawerLayout).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        // These entries match destinations and shown index by index, so a new row needs an entry
        // in all three arrays.
        MenuEntry[] entries = {
                new MenuEntry(-1, new TextDrawable(this, "\u25CF"), getString(R.string.menu_calendar)),
                new MenuEntry(-1, new TextDrawable(this, "\u25A0"), getString(R.string.menu_barcode)),
                new MenuEntry(-1, new TextDrawable(this, "\u25B2"), getString(R.string.menu_my_reservations)),
                notificationsEntry = new MenuEntry(-1, new TextDrawable(this, "\u2709"), notificationsTitle()),
                new MenuEntry(-1, new TextDrawable(this, "\u25C6"), getString(R.string.menu_my_cards)),
                new MenuEntry(-1, new TextDrawable(this, "\u20AC"), getString(R.string.menu_packets)),
                new MenuEntry(-1, new TextDrawable(this, "\u2605"), getString(R.string.menu_subscriptions)),
                new MenuEntry(-1, new TextDrawable(this, "\u263A"), getString(R.string.menu_profile)),
                new MenuEntry(-1, new TextDrawable(this, "\u2315"), getString(R.string.menu_search_users)),
        };
        // A row is shown when the club's settings (or the member's permission) allow its screen;
        // destinations keeps the shown rows.
        boolean[] shown = {true, true, true, true, settings.saveCards, user.canBuyPacket, true, true, user.canViewUser};
        List<MenuEntry> rows = new ArrayList<>();
        // Filters the entries and compacts destinations in one pass. n counts the kept rows and
        // never passes i, so each entry is read before it can be overwritten. Example: with
        // saveCards false and every other flag true, rows 0 to 3 keep their places, the packets
        // row moves from 5 to 4, and 8 rows remain.
        for (int i = 0, n = 0; i < entries.length; i++) {
            if (shown[i]) {
                rows.add(entries[i]);
                destinations[n++] = destinations[i];
            }
        }
        // Cuts off the unused tail, so destinations has exactly one entry per shown row.
        destinations = Arrays.copyOf(destinations, rows.size());
        menuAdapter = new MenuAdapter(this, rows.toArray(new MenuEntry[0]));
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(menuAdapter);
        // The ListView position indexes the compacted destinations.
        drawerList.setOnItemClickListener((parent, view, position, id) -> openScreen(position));

        // Balanced by the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("NotificationData"));
        // Sends the push token together with the session token on the thread pool, once for every
        // creation of the activity.
        new AppUtils.SendTokenTask(this, user.sessionToken, FirebaseInstanceId.getInstance().getToken())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getString(R.string.domain) + "/mobile/updateNotificationToken.php");
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    /** Opens the top-level screen of a drawer row with the user and the settings. */
    public void openScreen(int position) {
        // Marks the tapped row as selected before the list is redrawn.
        menuAdapter.selectedPosition = position;
        menuAdapter.notifyDataSetChanged();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putParcelable("settings", settings);
        int start = navController.getGraph().getStartDestination();
        // Pops back to the start destination, including the start screen itself only when it is
        // also the target. So the start screen never stacks on itself, and it stays beneath any
        // other target.
        NavOptions options = new NavOptions.Builder().setPopUpTo(start, destinations[position] == start).build();
        navController.navigate(destinations[position], args, options);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** Keeps the held user current, also for the screens that read the intent extras. */
    public void updateUser(UserProfile user) {
        this.user = user;
        // Writes the user back into the intent extras, so screens that read them later get the
        // updated profile.
        getIntent().putExtra("user", user);
        reserveViewModel.user.setValue(user);
    }

    /** Shows the count of unread notifications; its callers have just had one marked read. */
    public void updateNotificationBadge() {
        // Goes down by one but never below zero: 1 becomes 0, and 0 stays 0.
        user.unreadNotifications = Math.max(0, user.unreadNotifications - 1);
        notificationsEntry.title = notificationsTitle();
        menuAdapter.notifyDataSetChanged();
    }

    /** The notifications row's title, with the unread count when there are unread ones. */
    public String notificationsTitle() {
        int unread = user.unreadNotifications;
        // With 3 unread, the title is menu_notifications_unread formatted with 3; with 0, it is
        // the plain menu_notifications title.
        return unread > 0 ? getString(R.string.menu_notifications_unread, unread) : getString(R.string.menu_notifications);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI first tries to open the drawer or go up; the default handling runs only
        // when it does neither.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }
}
