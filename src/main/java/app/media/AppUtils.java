/*
 * Bundles small Android helpers: hiding the soft keyboard, turning a limit into display text,
 * checking connectivity, and three network paths. ImageLoadTask fetches a bitmap in doInBackground
 * and sets it on its ImageView in onPostExecute on the UI thread. SendTokenTask POSTs two tokens
 * as a form body and reports whether the JSON reply's result field is "success". The static post
 * sends a form body and returns the parsed JSON, blocking its caller, so it belongs on a
 * background thread. The two instance methods depend on the Context passed to the constructor.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import gr.zallatro.rtpulse.MainActivity;
import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    /**
     * Read by formatLimit for the string resource and by isNetworkAvailable for the connectivity
     * service.
     */
    public final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Acts only when the input method is active and some view has focus, because the window token
     * comes from the focused view; otherwise it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * -1 means no limit and becomes the localized unlimited string; any other value, e.g. 25,
     * becomes "25", and other negatives are printed as numbers too.
     */
    public final String formatLimit(int limit) {
        String lim;
        if (limit == -1) {
            lim = context.getString(R.string.unlimited);
        } else {
            lim = String.valueOf(limit);
        }
        return lim;
    }

    /**
     * Background task that downloads an image and shows it in the image view
     */
    @SuppressLint("StaticFieldLeak")
    public static final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Only touched in onPostExecute, which runs on the UI thread.
         */
        public ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public final Bitmap doInBackground(String... urls) {
            HttpURLConnection connection = null;
            URL url = null;

            try {
                // Only the first URL is used; further arguments are ignored.
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                // HttpURLConnection covers both https and http URLs.
                connection = (HttpURLConnection) url.openConnection();
                // Five-second connect and read timeouts; a timeout surfaces as an IOException, so
                // the task yields null.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                // For error statuses getInputStream throws, so those go to the catch block; the
                // status test below then admits only 200.
                InputStream in = connection.getInputStream();

                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {

                    // decodeStream returns null when the bytes are not an image, so such a reply
                    // also leaves the view unchanged.
                    return BitmapFactory.decodeStream(in);
                }


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including after the bitmap has been decoded and returned.
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Bitmap image) {
            // A null result, from any failure or non-200 reply, keeps the view's current image.
            if (image != null) {
                imageView.setImageBitmap(image);
            }
        }
    }

    /**
     * Background task that posts the tokens and checks the JSON result
     */
    public static final class SendTokenTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Used only to build the error toast.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context context;

        public final String token;
        public final String firebaseToken;

        /**
         * Takes the activity but stores it as a plain Context.
         */
        public SendTokenTask(MainActivity mainActivity, String token, String firebaseToken) {
            this.context = mainActivity;
            this.token = token;
            this.firebaseToken = firebaseToken;
        }

        @Override
        public final Boolean doInBackground(String... urls) {
            HttpsURLConnection connection = null;
            URL url = null;

            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                connection = (HttpsURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                connection.setRequestProperty("Authorization", "Bearer API_TOKEN");

                // Values are inserted as given; with token abc and firebase token xyz the body is
                // token=abc&firebase_token=xyz.
                String urlParameters = "token=" + token + "&firebase_token=" + firebaseToken;

                connection.setRequestMethod("POST");
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Counting characters matches the bytes sent, since writeBytes writes one low byte
                // per char.
                connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
                // A redirect reply is not followed to its new location.
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(false);
                // Must be set before getOutputStream opens the request body stream.
                connection.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                try {
                    String inputLine;
                    StringBuilder response = new StringBuilder();

                    // Lines are joined without separators, which JSON parsing tolerates.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }

                    try {

                        JSONObject mJsonResponse = new JSONObject(response.toString());

                        // getString throws JSONException when result is missing, which is caught
                        // below and ends in false with no toast; any other value, e.g. "error",
                        // shows the toast and falls through to false.
                        if (!mJsonResponse.getString("result").equals("success")) {

                            // This runs on the background thread, so the toast is posted to the UI thread.
                            new Handler(Looper.getMainLooper()).post(() ->
                                    Toast.makeText(context, context.getResources().getString(R.string.unknown_error_not), Toast.LENGTH_SHORT).show());
                        } else {
                            return true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    // Catches anything raised while reading or parsing, runtime exceptions
                    // included, so the task ends with false instead of crashing.
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            // True only when the server answered success; false when the request failed or the
            // server reported an error.
            return false;
        }
    }

    /**
     * With no active network getActiveNetworkInfo returns null, so the result is false; a network
     * that exists but is not connected is also false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** POSTs a form body as the app's other calls do; the answer as JSON, or null when there is none. */
    public static JSONObject post(String address, String body) {
        // Sets a process-wide property, so keep-alive stays off for every later connection, not
        // just this call.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection connection = null;
        try {
            // The cast needs an https address; an http one throws ClassCastException, which the
            // catch turns into null.
            connection = (HttpsURLConnection) new URL(address).openConnection();
            connection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            connection.setRequestProperty("Content-Length", Integer.toString(body.length()));
            // Ten-second timeouts, twice those used by the tasks above.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(body);
            out.close();
            StringBuilder answer = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) answer.append(line);
            in.close();
            return new JSONObject(answer.toString());
        } catch (Exception e) {
            // Any failure, whether network, timeout, HTTP error status or unparsable JSON, returns
            // null instead of throwing.
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
