/*
 * Shows one user notification: its title, plus its HTML message rendered with images through
 * HtmlImageGetter and Picasso and with tappable links. If the notification has no viewedAt time,
 * onCreateView starts MarkAsReadTask. That task's worker step calls markAsRead to POST the session
 * token and notification id, and readJson to parse the reply. On a success reply the task writes
 * the server's viewed time into the shared userNotification object and asks MainActivity to
 * refresh its notification badge. An ad banner loads only when settings.ads is 1.
 */
package gr.zallatro.rtpulse.ui.notifications;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gr.zallatro.rtpulse.MainActivity;
import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import com.squareup.picasso.Picasso;

import app.media.HtmlImageGetter;

import app.model.api.AppNotification;
import app.model.api.AppSettings;
import app.model.api.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.text.HtmlCompat;

import views.ViewFinder;

public class NotificationFragment extends Fragment {
    public UserProfile user;
    public AppNotification userNotification;

    /**
     * Inner, non-static task, so it can reach userNotification and the fragment's resources. The
     * response field carries the parsed reply from the worker thread to onPostExecute on the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    public final class MarkAsReadTask extends AsyncTask<String, String, Boolean> {
        public JSONObject response;
        // Taken when the task is made, so the badge is refreshed even when the user has left this
        // screen before the answer comes.
        public final MainActivity activity = (MainActivity) requireActivity();

        @Override
        public final Boolean doInBackground(String... arg) {
            // markAsRead swallows every failure after opening the connection and returns null.
            // Only errors while building the URL or opening the connection reach this catch, and
            // in either case response stays null.
            try {
                response = markAsRead(NotificationFragment.this, userNotification);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public final void onPostExecute(Boolean output) {
            try {
                // getString throws JSONException when result or viewed is absent; the catch below
                // logs it and viewedAt is left unchanged.
                if(response != null && response.getString("result").equals("success")) {
                    Date viewed = null;

                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String viewedStr = response.getString("viewed");
                    // The server sends the text null for an unset time, which maps to a null
                    // viewedAt. Any other value must match yyyy-MM-dd HH:mm:ss and is read in the
                    // device's default time zone.
                    if(!viewedStr.equals("null"))
                        viewed = dateFormat.parse(viewedStr);

                    userNotification.viewedAt = viewed;

                    activity.updateNotificationBadge();
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static JSONObject markAsRead(NotificationFragment notificationFragment, AppNotification userNotification) throws IOException {
        // Builds the endpoint from the domain string resource. Keep-alive is turned off for the
        // whole process before the connection is opened.
        URL url = new URL(notificationFragment.getResources().getString(R.string.domain) + "/mobile/notifications/mark-as-read.php");
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        BufferedReader in;
        JSONObject data = null;
        try {
            String parameters = "token=" + notificationFragment.user.sessionToken + "&notification_id=" + userNotification.id;
            conn.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            // Both connecting and reading give up after 10000 ms.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            // Content-Length uses the character count, which matches the bytes sent because
            // writeBytes emits one byte per char.
            conn.setRequestProperty("Content-Length", Integer.toString(parameters.length()));
            // Redirects are not followed and caches are not used.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(parameters);
            out.flush();
            out.close();

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            data = notificationFragment.readJson(in);

        } catch (Exception ignored) {
        } finally {
            if(conn != null)
                conn.disconnect();
        }

        // Any exception after the connection is opened is swallowed, so data stays null on
        // network, HTTP error or parse failure.
        return data;
    }

    /**
     * Joins all lines without separators and parses them as one JSON object. It returns null when
     * parsing fails and closes the reader once reading finishes.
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

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        // Verify the layout contains every required view
        int missingId = R.id.notification_view_message;
        if (ViewFinder.find(R.id.notification_view_message, view) != null) {
            if (ViewFinder.find(R.id.notification_view_title, view) != null) {
                if (ViewFinder.find(R.id.view_notification_ads, view) != null) {
                    // The layout's root must be a ScrollView.
                    ScrollView root = (ScrollView) view;

                    AppSettings settings = getArguments().getParcelable("settings");
                    user = getArguments().getParcelable("user");
                    // Requires a user-notification argument with a nested notification. This same
                    // object is later updated by MarkAsReadTask.
                    userNotification = getArguments().getParcelable("user-notification");

                    TextView titleText = root.findViewById(R.id.notification_view_title);
                    TextView contentView = root.findViewById(R.id.notification_view_message);
                    titleText.setText(userNotification.notification.title);
                    String body = userNotification.notification.message;
                    HtmlImageGetter imageGetter = new HtmlImageGetter(requireContext(), Picasso.get(), contentView);
                    Spanned spanned;
                    // From API 24 HtmlCompat with legacy mode is used, and older versions fall
                    // back to the deprecated Html.fromHtml. Both pass image sources to
                    // imageGetter, which was given contentView.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = HtmlCompat.fromHtml(body, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);

                    } else {
                        @SuppressWarnings("deprecation")
                        Spanned tmp = Html.fromHtml(body, imageGetter, null);
                        spanned = tmp;
                    }
                    contentView.setText(spanned);
                    // Without LinkMovementMethod, links in the rendered HTML would not respond to
                    // taps.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());

                    if(userNotification.viewedAt == null) {
                        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it
                        // behind AsyncTask's default serial executor.
                        new MarkAsReadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // Ads
                    AdView adView = root.findViewById(R.id.view_notification_ads);
                    // Ads load only when settings.ads is exactly 1; any other value hides the
                    // banner.
                    if(settings.ads == 1) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } else {
                        adView.setVisibility(View.GONE);
                    }

                    return root;
                }
                missingId = R.id.view_notification_ads;
            } else {
                missingId = R.id.notification_view_title;
            }
        }
        // Reached only when a check fails; the resource name of missingId goes into the exception
        // message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
