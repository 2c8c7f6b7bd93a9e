/*
 * Shows the member's past reservations, requested with a type=past filter, in a table below their
 * first name and credit count, with a banner ad when settings allow. onCreateView takes the user
 * and settings from the fragment arguments, shows the loading layout and starts
 * PastReservationsLoadTask on the thread pool before filling in the credit text. The task's
 * background step calls fetchReservations, which sends an authenticated POST and keeps the reply
 * text in responseBody or a failure message in errorMessage. Its main-thread step calls
 * populateReservationsTable, which reads those fields, hides the loader and turns each entry of
 * the JSON object into a BookingRecord and a text row.
 */
package app.reservations;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.media.AppUtils;
import app.model.api.AppSettings;
import app.model.api.BookingRecord;
import app.model.api.UserProfile;

import com.google.android.gms.ads.AdView;

import gr.zallatro.thebrick.R;

import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationHistoryFragment extends Fragment {
    public AppUtils networkMonitor;
    public UserProfile user;
    /**
     * Reply text from the most recent fetch; readResponse leaves it null for an empty reply and
     * the catch blocks null it on failure.
     */
    public String responseBody;
    public TableLayout reservationsTable;
    public Vector<BookingRecord> reservations;
    public View rootView;
    public ScrollView scrollView;
    /**
     * Cleared to null as each request starts and set to the generic error text on failure; the
     * empty-table row prefers it over the no-reservations label.
     */
    public String errorMessage;
    public RelativeLayout loadingLayout;

    // get reservations from database
    public static void fetchReservations(ReservationHistoryFragment f) throws IOException {
        // Runs on the pool thread, so it only writes fields; view changes happen in the posted
        // runnable or later in onPostExecute. Offline, responseBody and errorMessage keep their
        // previous values.
        if (!f.networkMonitor.isNetworkAvailable()) {
            String message = f.rootView.getResources().getString(R.string.no_internet_access);
            // runs on a background thread, so the UI work goes to the main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                // The fragment may have been detached before the main thread gets here; then the
                // table and toast are skipped.
                if (!f.isAdded()) return;
                f.reservationsTable.removeAllViews();
                Toast.makeText(f.getActivity(), message, Toast.LENGTH_LONG).show();
            });
        } else {

            URL url = new URL(f.rootView.getResources().getString(R.string.domain) + "/mobile/getmyreservations.php");

            // System properties are global, so this affects every later connection the app opens,
            // not just this request.
            System.setProperty("http.keepAlive", "false");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            f.errorMessage = null;

            try {
                // This filter is the only difference from the request in
                // ActiveReservationsFragment.
                String pastFilter = "type=past"; // past reservations

                // For member id 7 the body is memberId=7&type=past, 20 chars, which is also the
                // Content-Length set below since writeBytes sends each char as one byte.
                String urlParameters = "memberId=" + f.user.id + "&" + pastFilter;
                connection.setRequestProperty("Authorization", "Bearer " + f.user.sessionToken);
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(false);
                connection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                // getInputStream throws for error status codes; caught failures set responseBody
                // to null and errorMessage, which shows in place of the no-reservations row.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    f.readResponse(reader);
                } catch (Exception e) {
                    f.responseBody = null;
                    f.errorMessage = f.rootView.getResources().getString(R.string.unknown_error_not);
                }

            } catch (Exception internetException) {
                // Errors from the headers, the body write or getInputStream land here, so the
                // table later shows the generic error text instead of rows.
                f.responseBody = null;
                f.errorMessage = f.rootView.getResources().getString(R.string.unknown_error_not);
            } finally {
                connection.disconnect();
            }
        }
    }


    // Parses json response from database, collects information and adds data to table layout
    public static void populateReservationsTable(ReservationHistoryFragment f) throws JSONException {
        // Main-thread step after the fetch. Parse errors throw JSONException out of the loop,
        // leaving the table with the rows built before the bad entry and the loader already
        // hidden.
        f.reservations.clear();

        int count = 0;

        f.scrollView.setVisibility(View.VISIBLE);
        f.loadingLayout.setVisibility(View.GONE);
        f.reservationsTable.removeAllViews();

        // A body of [] is an empty JSON array and cannot be read as a JSONObject, so it is handled
        // as no reservations; any other body must be an object mapping arbitrary keys to
        // reservation objects.
        if (f.responseBody != null && !f.responseBody.equals("[]")) {
            JSONObject jObject = new JSONObject(f.responseBody);

            // for all reservations
            for (Iterator<String> iter = jObject.keys(); iter.hasNext(); ) {
                TextView textView;
                TableRow r = new TableRow(f.rootView.getContext());
                r.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                String key = iter.next();
                JSONObject value = (JSONObject) jObject.get(key);

                // initialize
                BookingRecord reservation = new BookingRecord();
                reservation.type = value.getInt("type");
                reservation.date = value.getString("date");
                reservation.time = value.getString("time");
                reservation.className = value.getString("classname");
                reservation.seatNumber = value.getString("seat");
                reservation.comments = value.getString("comments");

                f.reservations.add(reservation);

                // create strings to print
                textView = new TextView(f.rootView.getContext());
                String actionString = f.getString(R.string.cancel_reserve_text);
                // Only type 1 gets the reserve label; all other types get the cancel label.
                if (reservation.type == 1) {
                    actionString = f.getString(R.string.reserve_button);
                }

                String comment = "";
                // check if there are comments
                if (!reservation.comments.equals("No")) {
                    comment += "\n" + reservation.comments;
                }

                String reserve_label = actionString + "\n";
                String date_label = f.getString(R.string.date_label);
                String time_label = f.getString(R.string.time_label);
                String class_label = f.getString(R.string.class_label);
                String seat = f.getString(R.string.seat);

                // The class line joins its label and the class name with ": ", while the seat line
                // uses only a space, e.g. the seat label then 4.
                textView.setText(reserve_label + date_label + ": " + reservation.date +
                        "\n" + time_label + ": " + reservation.time +
                        "\n" + class_label + ": " + reservation.className +
                        "\n" + seat + " " + reservation.seatNumber + comment);

                if (count % 2 == 0) {
                    r.setBackgroundColor(Color.parseColor("#e0e9ef"));
                    textView.setTextColor(Color.parseColor("#484b4d"));
                } else {
                    r.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(Color.parseColor("#484b4d"));
                }
                textView.setPadding(2, 0, 5, 0);

                r.addView(textView);
                f.reservationsTable.addView(r);
                count++;
            }
        } else {  // no reservations found
            TableRow r = new TableRow(f.rootView.getContext());
            r.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(f.rootView.getContext());
            String no_reservations_label = f.getString(R.string.no_reservations);
            // Null or [] bodies end here; after a failed fetch errorMessage replaces the
            // no-reservations label.
            textView.setText(f.errorMessage == null ? no_reservations_label : f.errorMessage);
            textView.setPadding(2, 0, 5, 0);

            r.addView(textView);
            f.reservationsTable.addView(r);
        }
    }


    // Reads the whole response into responseBody
    public final void readResponse(BufferedReader reader) throws IOException {
        // Joins lines with nothing between them, dropping line breaks; a reply with no characters
        // leaves responseBody null rather than an empty string.
        String result;
        StringBuilder sb = new StringBuilder();

        while ((result = reader.readLine()) != null) {
            sb.append(result);
        }

        responseBody = null;
        if (!sb.toString().equals("")) {
            responseBody = sb.toString();
        }
        reader.close();
    }

    @SuppressLint("NewApi")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_past_reservations_tab_layout, container, false);

        Bundle b = getArguments();
        networkMonitor = new AppUtils(getContext());
        // The arguments must include "user" and "settings"; both are dereferenced below with no
        // null check.
        user = b.getParcelable("user");
        AppSettings settings = b.getParcelable("settings");
        String firstName = user.firstName.trim();
        int credits = user.credits;

        TextView uname = rootView.findViewById(R.id.firstnamePastRes);
        TextView coins = rootView.findViewById(R.id.creditsPastRes);
        uname.setText(firstName);
        reservations = new Vector<>();
        scrollView = rootView.findViewById(R.id.scrollPastReservations);
        reservationsTable = rootView.findViewById(R.id.pastreservationstable);
        loadingLayout = rootView.findViewById(R.id.my_past_reservations_loading_layout);

        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        // The task's view updates are posted to the main thread, so they cannot run before this
        // method returns.
        new PastReservationsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The whole credit block is in one try, so a failure here leaves the credits text unset
        // but still reaches the ad setup.
        try {
            String strCredits = credits + "";
            // -1 means unlimited credits and shows the localized unlimited word.
            if (credits == -1)
                strCredits = getString(R.string.unlimited);

            String strCoins = "Credits: " + strCredits;
            SpannableString creditsText = new SpannableString(strCoins);
            // With 3 or fewer credits, other than -1, the last character turns red, e.g. the 3 in
            // "Credits: 3".
            if (credits <= 3 && credits != -1) {
                creditsText.setSpan(new ForegroundColorSpan(Color.RED), strCoins.length() - 1, strCoins.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            coins.setText(creditsText);
            // Added after setText, this span covers the whole value; for "Credits: 25" that is
            // chars 9 to 11.
            creditsText.setSpan(new ForegroundColorSpan(Color.RED), strCoins.length() - strCredits.length(), strCoins.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        } catch (Exception e) {
            e.printStackTrace();
        }

        AdView mAdView = rootView.findViewById(R.id.adViewPastReservations);
        // Any ads value other than 1 hides the banner view instead of loading it.
        if (settings.ads == 1) {
            mAdView.loadAd(new AdRequest.Builder().build());

        } else {
            mAdView.setVisibility(View.GONE);
        }
        return rootView;
    }


    /**
     * Non-static inner task holding this fragment for the duration of the request.
     */
    @SuppressLint("StaticFieldLeak")
    public final class PastReservationsLoadTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        public final Boolean doInBackground(String... strings) {


            try {
                // Only building the URL and opening the connection can throw IOException out of
                // fetchReservations.
                ReservationHistoryFragment.fetchReservations(ReservationHistoryFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Always true; onPostExecute reads the outcome from the fragment's fields, not this
            // value.
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // A detached fragment would throw from getString while building rows, so a late result
            // is dropped.
            if (!isAdded()) return;

            try {
                ReservationHistoryFragment.populateReservationsTable(ReservationHistoryFragment.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
