/*
 * Reports this device's messaging token to the server and turns incoming data messages into in-app
 * broadcasts. onNewToken loads the preferences store and key into fields and starts an
 * UpdateTokenTask. That task's worker thread runs sendTokenToServer, which POSTs the stored user
 * token with the new messaging token. onCreate sets localBroadcastManager, which onMessageReceived
 * uses to send item_id and type from a data payload as a local "NotificationData" intent. Network
 * and server errors are caught and dropped without retry.
 */
package gr.zallatro.rtpulse.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import prefs.PreferencesReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RTFirebaseMessagingService extends FirebaseMessagingService {

    public LocalBroadcastManager localBroadcastManager;
    /**
     * Both are assigned by onNewToken before the upload task starts, and sendTokenToServer reads
     * them on the worker thread.
     */
    public PreferencesReader tokenStore;
    public String tokenKey;

    /**
     * Non-static inner task that reaches the service through RTFirebaseMessagingService.this; its
     * result is always null and onPostExecute does nothing with it.
     */
    @SuppressLint("StaticFieldLeak")
    public final class UpdateTokenTask extends AsyncTask<String, Void, Boolean> {

        public final String firebaseToken;

        public UpdateTokenTask(String firebaseToken) {
            this.firebaseToken = firebaseToken;
        }

        @Override
        public final Boolean doInBackground(String... params) {
            try {
                // An IOException from building the URL or opening the connection is dropped here;
                // failures during the request are dropped inside sendTokenToServer.
                sendTokenToServer(RTFirebaseMessagingService.this, this.firebaseToken);
            } catch (IOException ignored) {
            }
            return null;
        }

        @Override
        public final void onPostExecute(Boolean result) {
        }
    }

    /**
     * Sends nothing when no user token is stored under tokenKey.
     */
    public static void sendTokenToServer(RTFirebaseMessagingService service, String firebaseToken) throws IOException {
        if (service.tokenStore.contains(service.tokenKey)) {
            URL url = new URL(service.getString(R.string.domain) + "/mobile/updateNotificationToken.php");
            // A process-wide property: it turns off HTTP connection reuse for every later
            // connection, not just this one.
            System.setProperty("http.keepAlive", "false");
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            try {
                String parameters = "usertoken=" + service.tokenStore.getString(service.tokenKey, "") + "&firebasetoken=" + firebaseToken;
                httpsURLConnection.setReadTimeout(4000);
                httpsURLConnection.setConnectTimeout(4000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpsURLConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Character count equals byte count because DataOutputStream.writeBytes writes
                // only the low byte of each char.
                httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(parameters.length()));
                httpsURLConnection.setInstanceFollowRedirects(false);
                httpsURLConnection.setUseCaches(false);
                httpsURLConnection.setDoOutput(true);
                DataOutputStream dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
                dataOutputStream.writeBytes(parameters);
                dataOutputStream.flush();
                dataOutputStream.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                // The reply is read to the end and discarded.
                while (bufferedReader.readLine() != null) {
                }
                bufferedReader.close();
            } catch (Exception ignored) {
            } finally {
                if ( httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
    }

    // Receives a new messaging token and sends it to the server
    @Override
    @SuppressLint("WrongThread")
    public final void onNewToken(String token) {
        // The same resource string names the preferences file and the key within it.
        tokenKey = getString(R.string.prefs);
        tokenStore = new PreferencesReader(getSharedPreferences(tokenKey, Context.MODE_PRIVATE), this);
        new UpdateTokenTask(token).execute();
    }

    @Override
    public final void onCreate()
    {
        // The field is created here and is used by onMessageReceived to send broadcasts, so it must be set before
        // any message arrives.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    // Forwards the message payload as a local "NotificationData" broadcast
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Only non-empty payloads are parsed; a missing item_id or type throws and nothing
        // is broadcast.
        if (message.getData().size() > 0) {
            try {
                // Android's JSONObject holds each payload value as a string and getInt converts
                // it, so item_id must be integer text; for example "17" gives 17.
                JSONObject notificationData = new JSONObject(message.getData());
                Intent intent = new Intent("NotificationData");
                intent.putExtra("item_id", notificationData.getInt("item_id"));
                intent.putExtra("type", notificationData.getString("type"));
                localBroadcastManager.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
