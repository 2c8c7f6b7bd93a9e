/*
 * Shows user notifications in a RecyclerView, where a null list entry becomes a loading row and
 * any other entry becomes a notification row. Unread notifications, those with a null viewedAt,
 * are drawn bold with a visible mark button. Tapping that button runs MarkAsReadTask, which calls
 * requestMarkAsRead off the main thread. On success it stores the returned viewed date and calls
 * clearUnreadState to un-bold the row and refresh MainActivity's badge. Tapping a row passes its
 * layout position to the callback given to the constructor.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.rtpulse.MainActivity;
import gr.zallatro.thebrick.R;

import info.androidhive.fontawesome.FontTextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ItemClickCallback;
import app.model.api.AppNotification;
import listeners.NotificationClickListener;
import prefs.PreferencesReader;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Kept by reference, so entries the caller adds or nulls, such as a trailing loading
     * placeholder, show up after the adapter is notified.
     */
    public final List<AppNotification> notifications;
    public final String prefsName;
    public final ItemClickCallback callback;

    public NotificationAdapter(Context context, List notifications, NotificationClickListener callback) {
        this.context = context;
        this.notifications = notifications;
        // Read once here. requestMarkAsRead uses this same string both as the shared-preferences
        // file name and as the key of the stored token.
        this.prefsName = context.getResources().getString(R.string.prefs);
        this.callback = callback;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind and are skipped.
        if (holder instanceof NotificationViewHolder) {
            AppNotification notification = notifications.get(position);
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            viewHolder.title.setText(notification.notification.title);
            // The lazy pattern strips each img tag up to its first '>' before the HTML is turned
            // into styled text, so images in the message are not rendered.
            viewHolder.description.setText(Html.fromHtml(notification.notification.message.replaceAll("<img.+?>", "")));
            // Month names come out in the device's default locale, since no locale is passed.
            DateFormat dateFormat = new java.text.SimpleDateFormat("dd MMM yyyy");
            viewHolder.date.setText(dateFormat.format(notification.notification.sent));

            // A non-null viewed date means the notification was read: normal weight and no mark
            // button. Unread items are shown bold.
            if(notification.viewedAt != null) {
                viewHolder.markAsViewed.setVisibility(View.GONE);
                viewHolder.title.setTypeface(null, Typeface.NORMAL);
                viewHolder.description.setTypeface(null, Typeface.NORMAL);
                viewHolder.date.setTypeface(null, Typeface.NORMAL);
            } else {
                viewHolder.markAsViewed.setVisibility(View.VISIBLE);
                viewHolder.title.setTypeface(null, Typeface.BOLD);
                viewHolder.description.setTypeface(null, Typeface.BOLD);
                viewHolder.date.setTypeface(null, Typeface.BOLD);
                // The listener is attached only on unread rows. Read rows hide the button, so a
                // stale listener left on a recycled holder cannot be tapped.
                viewHolder.markAsViewed.setOnClickListener(
                        new MarkReadClickListener(this, viewHolder, notification));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType: 0 for a notification, anything else for the null
        // loading placeholder.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_notification_item, parent, false);
            return new NotificationViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class MarkAsReadTask extends AsyncTask<String, Void, Boolean> {
        public JSONObject result;
        public final NotificationViewHolder holder;
        public final AppNotification notification;

        public MarkAsReadTask(NotificationViewHolder holder, AppNotification notification) {
            this.holder = holder;
            this.notification = notification;
        }

        @Override
        public final Boolean doInBackground(String... params) {
            try {
                // requestMarkAsRead catches failures inside its own try and returns null. An
                // IOException reaches here only from building the URL or opening the connection.
                result = requestMarkAsRead(NotificationAdapter.this, notification);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned flag is always TRUE and is not used; onPostExecute decides only by
            // whether result is set.
            return Boolean.TRUE;
        }

        @Override
        public final void onPostExecute(Boolean aBoolean) {
            try {
                // Only a JSON reply whose result is "success" changes anything. A null result, a
                // missing key (JSONException) or any other value leaves the row unread.
                if(result != null && result.getString("result").equals("success")) {
                    // Expects the year-month-day, 24-hour hour:minute:second text the server sends
                    // in "viewed".
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = result.getString("viewed");
                    Date date = null;
                    // The literal text "null" becomes a null date, so viewedAt stays null even
                    // though the row is un-bolded below.
                    if(!dateString.equals("null")) {
                        date = format.parse(dateString);
                    }
                    notification.viewedAt = date;
                    clearUnreadState(NotificationAdapter.this, holder);
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one notification row. A tap anywhere on the row goes to the adapter's callback, while
     * the mark button has its own listener set in onBindViewHolder.
     */
    public final class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView date;
        public TextView description;
        public FontTextView markAsViewed;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.notification_title);
            this.date = itemView.findViewById(R.id.notification_date);
            this.description = itemView.findViewById(R.id.notification_description);
            this.markAsViewed = itemView.findViewById(R.id.notification_mark_as_viewed);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position can differ from the adapter position while list updates are
            // still pending.
            callback.onItemClick(this.getLayoutPosition());
        }
    }

    /**
     * Holder for the row drawn when a list entry is null; nothing is bound to it.
     */
    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            RelativeLayout loadingImage = itemView.findViewById(R.id.recycler_loading_image);
        }
    }

    /**
     * Applies the same read styling that onBindViewHolder uses for viewed items. The context cast
     * means the adapter must be built with a MainActivity, or this throws ClassCastException.
     */
    public static void clearUnreadState(NotificationAdapter adapter, NotificationViewHolder holder) {
        holder.title.setTypeface(null, Typeface.NORMAL);
        holder.description.setTypeface(null, Typeface.NORMAL);
        holder.date.setTypeface(null, Typeface.NORMAL);
        holder.markAsViewed.setVisibility(View.GONE);
        ((MainActivity)adapter.context).updateNotificationBadge();
    }

    public static JSONObject requestMarkAsRead(NotificationAdapter adapter, AppNotification notification) throws IOException {
        URL url = new URL(adapter.context.getResources().getString(R.string.domain) + "/mobile/notifications/mark-as-read.php");
        // This is a process-wide system property, not a setting of this one connection.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        PreferencesReader prefs = new PreferencesReader(adapter.context.getSharedPreferences(adapter.prefsName, Context.MODE_PRIVATE), adapter.context);
        // The token is looked up under the key equal to prefsName. A missing entry gives "", and
        // the request is still sent with an empty token.
        String token = prefs.getString(adapter.prefsName, "");
        JSONObject result = null;

        try {
            // The values are not URL-encoded, so the token must not hold '&', '=' or other
            // reserved characters.
            String urlParameters = "token=" + token + "&notification_id=" + notification.id;

            connection.setRequestProperty("Authorization", "Bearer RTToken");

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            // The length counts chars, which matches the body because writeBytes writes one byte
            // per char.
            connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            // getInputStream throws for an HTTP error status. That lands in the catch below and
            // leaves the result null.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            result = adapter.parseResponse(in);
        } catch (Exception e) {
            // failures leave the result null
        } finally {
            // disconnect runs on success and on failure, so the socket is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Joins all lines with no separators and parses the whole as one JSON object. For example,
     * lines {"result": and "success"} become {"result":"success"}. A body that is not a JSON
     * object, including an empty body, yields null.
     */
    public final JSONObject parseResponse(BufferedReader reader) throws IOException {
        StringBuilder total = new StringBuilder();
        for (CharSequence inputLine2 = reader.readLine(); inputLine2 != null; inputLine2 = reader.readLine()) {
            total.append(inputLine2);
        }
        JSONObject result = null;
        try {
            result = new JSONObject(total.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reader.close();
        return result;
    }

    @Override
    public int getItemCount() {
        // The count includes null loading placeholders, since they are list entries too.
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [n1, n2, null] yields types 0, 0, 1, and the last position gets the loading
        // layout.
        if (this.notifications.get(position) == null) {
            return 1;
        }
        return 0;
    }
}
