/*
 * Lists the signed-in user's notifications and can open one in a detail screen. onCreateView
 * checks the layout, creates the notifications list and its NotificationAdapter, shows a loading
 * layout and starts LoadNotificationsTask at offset 0. That task fetches a page through
 * fetchNotifications and readJson on a worker thread. applyNotifications then parses the page into
 * AppNotification objects, appends them, refreshes the adapter and swaps the loading layout for
 * the content on the first reply. When the arguments carry a non-zero id, that notification is
 * found or fetched by LoadNotificationTask, and openNotification navigates to it.
 */
package gr.zallatro.rtpulse.ui.notifications;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NotificationAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import androidx.navigation.Navigation;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import listeners.NotificationClickListener;

import app.model.api.AppNotification;
import app.model.api.AppSettings;
import app.model.api.Notification;
import app.model.api.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pagination.NotificationsScrollListener;

import views.ViewFinder;

import androidx.navigation.NavController;

public class NotificationsFragment extends Fragment {
    public NavController navController;
    public UserProfile user;
    public AppSettings settings;
    /**
     * Passed to the adapter at creation and changed here afterwards, with an adapter notification
     * after each change.
     */
    public ArrayList<AppNotification> notifications;
    public NotificationAdapter adapter;
    /**
     * When true, applyNotifications first removes the list's last entry and then clears this flag.
     */
    public boolean loadingMore = false;
    /**
     * True from view creation until the first applyNotifications call, which then shows the
     * content layout and hides the loading layout.
     */
    public boolean initialLoad = false;
    public RecyclerView recyclerView;
    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;
    public TextView emptyView;
    public NotificationClickListener clickListener;
    /**
     * Id of a notification to open, read from the id argument; 0 means none.
     */
    public int requestedId;
    public static final int ZERO = 0;

    /**
     * Requests one page: the offset goes into the POST body with the session token. Any exception
     * after the connection opens is swallowed, so the result is null on network, HTTP error or
     * parse failure.
     */
    public static JSONObject fetchNotifications(NotificationsFragment notificationsFragment, int offset) throws IOException {
        URL url = new URL(notificationsFragment.getResources().getString(R.string.domain) + "/mobile/notifications/index.php");
        // Keep-alive is disabled for the whole process before each connection.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        BufferedReader in;
        JSONObject data = null;
        try {
            String parameters = "token=" + notificationsFragment.user.sessionToken + "&offset=" + offset;

            conn.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            // Content-Length is the character count, which equals the bytes sent because
            // writeBytes writes one byte per char.
            conn.setRequestProperty("Content-Length", Integer.toString(parameters.length()));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(parameters);
            out.flush();
            out.close();

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            data = notificationsFragment.readJson(in);

        } catch (Exception ignored) {
        } finally {
            if(conn != null)
                conn.disconnect();
        }

        return data;
    }

    /**
     * Called from LoadNotificationsTask.onPostExecute on the main thread, so it works on the list,
     * adapter and views directly.
     */
    public static void applyNotifications(NotificationsFragment notificationsFragment, JSONObject notificationsData) throws JSONException {
        // Check if loadingMore
        if(notificationsFragment.loadingMore) {
            // Removes the last entry and reports its index. With 21 entries, index 20 is removed,
            // the size becomes 20, and notifyItemRemoved(20) names the old position.
            notificationsFragment.notifications.remove(notificationsFragment.notifications.size() - 1);
            notificationsFragment.adapter.notifyItemRemoved(notificationsFragment.notifications.size());
            notificationsFragment.loadingMore = false;
        }

        // A null reply gives an empty result and falls through to the generic error toast. A reply
        // without result makes getString throw here, ending the method.
        String result = notificationsData != null ? notificationsData.getString("result") : "";
        if(notificationsData != null && notificationsData.has("result") && result.equals("success")) {
            // Each element needs id, user_id, notification_id, viewed and a nested notification
            // with id, title, message and sent. A missing key throws JSONException out of this
            // method: items already appended stay, but the visibility and adapter updates below
            // are skipped.
            JSONArray notificationsArray = new JSONArray(notificationsData.getString("user_notifications"));

            for(int i = 0; i < notificationsArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) notificationsArray.get(i);

                AppNotification notification = new AppNotification();
                notification.id = jsonObject.getInt("id");
                notification.userId = jsonObject.getInt("user_id");
                notification.notificationId = jsonObject.getInt("notification_id");

                // Viewed at
                Date viewed = null;
                String viewedStr = jsonObject.getString("viewed");
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The text null marks an unviewed item. A value not matching yyyy-MM-dd
                    // HH:mm:ss is logged and left null, and the loop continues.
                    if(!viewedStr.equals("null"))
                        viewed = dateFormat.parse(viewedStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                notification.viewedAt = viewed;

                JSONObject notif = jsonObject.getJSONObject("notification");
                Notification n = new Notification();
                n.id = notif.getInt("id");
                n.title = notif.getString("title");
                n.message = notif.getString("message");

                // Sent At
                Date sent = null;
                String sentStr = notif.getString("sent");
                try {
                    // Same rule for the sent time: the text null or an unparsable value leaves
                    // sent null.
                    if(!sentStr.equals("null"))
                        sent = dateFormat.parse(sentStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                n.sent = sent;

                notification.notification = n;

                notificationsFragment.notifications.add(notification);
            }
        } else if(result.equals("failed")) {
            String message = notificationsData.getString("message");
            Toast.makeText(notificationsFragment.requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(notificationsFragment.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }

        // Each call hides one of the two views: the list when nothing has loaded, otherwise the
        // empty message. Neither is made visible again here.
        if(notificationsFragment.notifications.size() == 0)
            notificationsFragment.recyclerView.setVisibility(View.GONE);
        else
            notificationsFragment.emptyView.setVisibility(View.GONE);


        // A full refresh follows the append, so every row is rebound.
        notificationsFragment.adapter.notifyDataSetChanged();

        if(notificationsFragment.initialLoad) {
            notificationsFragment.contentLayout.setVisibility(View.VISIBLE);
            notificationsFragment.loadingLayout.setVisibility(View.GONE);
            notificationsFragment.initialLoad = false;
        }
    }

    /**
     * Takes the page offset at construction. doInBackground stores the reply in notificationsData
     * for onPostExecute to apply.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadNotificationsTask extends AsyncTask<String, String, Boolean> {
        public final int offset;
        public JSONObject notificationsData;

        public LoadNotificationsTask(int offset) {
            super();
            this.offset = offset;
        }

        @Override
        public final Boolean doInBackground(String... arg) {
            try {
                notificationsData = fetchNotifications(NotificationsFragment.this, offset);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public final void onPostExecute(Boolean output) {
            // Skips the update once the fragment is detached, since applyNotifications calls
            // requireContext and changes this fragment's views.
            if (!isAdded()) return;
            try {
                applyNotifications(NotificationsFragment.this, notificationsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same endpoint and request shape as fetchNotifications, but sends id instead of
     * offset to ask for one notification.
     */
    public static JSONObject fetchNotification(NotificationsFragment notificationsFragment, int id) throws IOException {
        URL url = new URL(notificationsFragment.getResources().getString(R.string.domain) + "/mobile/notifications/index.php");
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        BufferedReader in;
        JSONObject data = null;
        try {
            String parameters = "token=" + notificationsFragment.user.sessionToken + "&id=" + id;

            conn.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Length", Integer.toString(parameters.length()));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(parameters);
            out.flush();
            out.close();

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            data = notificationsFragment.readJson(in);

        } catch (Exception ignored) {
        } finally {
            if(conn != null)
                conn.disconnect();
        }

        return data;
    }

    /**
     * Fetches the notification with the given id. On success onPostExecute parses it with the same
     * field rules as applyNotifications and opens it.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadNotificationTask extends AsyncTask<String, String, Boolean> {
        public final int id;
        public JSONObject response;

        public LoadNotificationTask(int id) {
            super();
            this.id = id;
        }

        @Override
        public final Boolean doInBackground(String... arg) {
            try {
                response = fetchNotification(NotificationsFragment.this, id);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public final void onPostExecute(Boolean output) {
            if (!isAdded()) return;
            try {
                String result = response != null ? response.getString("result") : "";
                // Any non-success reply, including a null one, shows the generic error toast with
                // a long duration.
                if(response != null && response.has("result") && result.equals("success")) {
                    JSONObject jsonObject = new JSONObject(response.getString("user_notification"));

                    AppNotification notification = new AppNotification();
                    notification.id = jsonObject.getInt("id");
                    notification.userId = jsonObject.getInt("user_id");
                    notification.notificationId = jsonObject.getInt("notification_id");

                    // Viewed at
                    Date viewed = null;
                    String viewedStr = jsonObject.getString("viewed");
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        if(!viewedStr.equals("null"))
                            viewed = dateFormat.parse(viewedStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    notification.viewedAt = viewed;

                    JSONObject notif = jsonObject.getJSONObject("notification");
                    Notification n = new Notification();
                    n.id = notif.getInt("id");
                    n.title = notif.getString("title");
                    n.message = notif.getString("message");

                    // Sent At
                    Date sent = null;
                    String sentStr = notif.getString("sent");
                    try {
                        if(!sentStr.equals("null"))
                            sent = dateFormat.parse(sentStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    n.sent = sent;

                    notification.notification = n;

                    openNotification(notification);

                } else {
                    Toast.makeText(requireContext(), getString(R.string.unknown_error_not), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs navController, which is set in onViewCreated. The argument keys match the ones
     * NotificationFragment reads: user, settings and user-notification.
     */
    public final void openNotification(AppNotification notification) {
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putParcelable("settings", settings);
        args.putParcelable("user-notification", notification);
        navController.navigate(R.id.action_nav_notifications_to_notification, args, null);
    }

    /**
     * Joins all lines without separators and parses them as one JSON object. It returns null when
     * parsing fails and closes the reader after reading.
     */
    public final JSONObject readJson(BufferedReader in) throws IOException {
        StringBuilder content = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            content.append(inputLine);
        }

        JSONObject json = null;
        try {
            json = new JSONObject(content.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        in.close();
        return json;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Verify the layout contains every required view
        int missingId = R.id.no_notifications;
        if (ViewFinder.find(R.id.no_notifications, view) != null) {
            // The layout's root must be a LinearLayout.
            LinearLayout root = (LinearLayout) view;
            if (ViewFinder.find(R.id.notifications_linearlayout, view) != null) {
                if (ViewFinder.find(R.id.notifications_list, view) != null) {
                    if (ViewFinder.find(R.id.notifications_loading_layout, view) != null) {
                        if (ViewFinder.find(R.id.notifications_loading_progressbar, view) != null) {
                            if (ViewFinder.find(R.id.notifications_title, view) != null) {
                                if (ViewFinder.find(R.id.view_notifications_ads, view) != null) {
                                    settings = getArguments().getParcelable("settings");
                                    user = getArguments().getParcelable("user");
                                    notifications = new ArrayList<>();
                                    requestedId = 0;

                                    contentLayout = root.findViewById(R.id.notifications_linearlayout);
                                    loadingLayout = root.findViewById(R.id.notifications_loading_layout);

                                    // Fetch notifications
                                    LoadNotificationsTask task = new LoadNotificationsTask(0);
                                    // The task starts before adapter, recyclerView and emptyView
                                    // are assigned below. Its onPostExecute, which uses them, runs
                                    // on the main thread and so only after this method has
                                    // returned.
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    clickListener = new NotificationClickListener(this);
                                    emptyView = root.findViewById(R.id.no_notifications);
                                    recyclerView = root.findViewById(R.id.notifications_list);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                    adapter = new NotificationAdapter(requireContext(), notifications, clickListener);
                                    recyclerView.setAdapter(adapter);

                                    // Content stays hidden behind the loading layout until the
                                    // first reply reaches applyNotifications.
                                    initialLoad = true;
                                    contentLayout.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    recyclerView.addOnScrollListener(new NotificationsScrollListener(this));

                                    // Ads
                                    AdView adView = root.findViewById(R.id.view_notifications_ads);
                                    // Ads load only when settings.ads is exactly 1; any other
                                    // value hides the banner.
                                    if(settings.ads == 1) {
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        adView.loadAd(adRequest);
                                    } else {
                                        adView.setVisibility(View.GONE);
                                    }

                                    // Open specific notification
                                    requestedId = getArguments().getInt("id", 0);
                                    // A non-zero id asks for that notification to be opened: it is
                                    // taken from the list when present, otherwise fetched by
                                    // LoadNotificationTask.
                                    if(requestedId != 0) {
                                        // Find notification in notifications
                                        AppNotification n = null;
                                        for(AppNotification appNotification : notifications) {
                                            if(appNotification.id == requestedId) {
                                                n = appNotification;
                                                break;
                                            }
                                        }

                                        // If not found query notification
                                        if(n == null) {
                                            new LoadNotificationTask(requestedId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            // Open notification
                                            openNotification(n);
                                        }

                                        // Clears the id argument so that a later onCreateView with
                                        // these same arguments does not open the notification
                                        // again.
                                        getArguments().putInt("id", 0);
                                    }

                                    return root;
                                }
                                missingId = R.id.view_notifications_ads;
                            } else {
                                missingId = R.id.notifications_title;
                            }
                        } else {
                            missingId = R.id.notifications_loading_progressbar;
                        }
                    } else {
                        missingId = R.id.notifications_loading_layout;
                    }
                } else {
                    missingId = R.id.notifications_list;
                }
            } else {
                missingId = R.id.notifications_linearlayout;
            }
        }
        // Reached only when a check fails; the resource name of missingId goes into the exception
        // message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets navController once the view exists; openNotification depends on it.
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
