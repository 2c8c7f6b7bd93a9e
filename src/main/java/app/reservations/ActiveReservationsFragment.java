/*
 * Lists the member's reservations in a table, under a header with their first name and credits and
 * above an optional banner ad. onCreateView reads the user and settings parcelables from the
 * arguments, fills the header, swaps the scroll view for the loading layout and starts
 * ReservationsTabLoadTask on the thread pool. Its doInBackground runs fetchReservations, which
 * POSTs the member id with the session token as a bearer header and leaves the raw reply in
 * responseBody or an error text in errorMessage. onPostExecute then runs populateReservationsTable
 * on the main thread, which parses that reply into BookingRecord entries and table rows; the two
 * static methods pass data through these fields.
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

public class ActiveReservationsFragment extends Fragment {

    public AppUtils networkMonitor;
    public UserProfile user;
    /**
     * Raw reply from the last fetch, null after an empty reply or a failure; written on the pool
     * thread and read on the main thread in populateReservationsTable.
     */
    public String responseBody;
    public TableLayout reservationsTable;
    public RelativeLayout loadingLayout;
    public View rootView;
    public Vector<BookingRecord> reservations;
    public ScrollView scrollView;
    /**
     * Localized error text from a failed fetch, reset to null when a request starts; when set,
     * populateReservationsTable shows it instead of the no-reservations label.
     */
    public String errorMessage;


    // get reservations from database
    public static void fetchReservations(ActiveReservationsFragment f) throws IOException {
        // Without network it only posts a toast and returns, leaving responseBody and errorMessage
        // as they were; on a first load both are null, so the table then shows the no-reservations
        // row.
        if (!f.networkMonitor.isNetworkAvailable()) {
            String message = f.rootView.getResources().getString(R.string.no_internet_access);
            // runs on a background thread, so the UI work goes to the main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                // The fragment may have been detached before the main thread reaches this
                // runnable; then the table and toast are skipped.
                if (!f.isAdded()) return;
                f.reservationsTable.removeAllViews();
                Toast.makeText(f.getActivity(), message, Toast.LENGTH_LONG).show();
            });
        } else {

            URL url = new URL(f.rootView.getResources().getString(R.string.domain) + "/mobile/getmyreservations.php");

            // System properties are process-wide, so this setting applies to every later
            // connection in the app, not only this one.
            System.setProperty("http.keepAlive", "false");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            // Reset before the request so an error from an earlier load is not shown after a later
            // success.
            f.errorMessage = null;


            try {
                // The body is the member id alone, e.g. memberId=7, with no type parameter; the
                // Content-Length below is its char count, 10 here, which equals the byte count
                // because writeBytes sends one byte per char.
                String urlParameters = "memberId=" + f.user.id;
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

                // Error status codes make getInputStream throw; every caught failure leaves
                // responseBody null and errorMessage set, which the table shows in place of the
                // no-reservations row.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    f.readResponse(reader);

                } catch (Exception e) {
                    f.responseBody = null;
                    f.errorMessage = f.rootView.getResources().getString(R.string.unknown_error_not);
                }

            } catch (Exception internetException) {
                // This outer catch covers the headers, the body write and getInputStream, so a
                // failure in any of them makes the table show the generic error text.
                f.responseBody = null;
                f.errorMessage = f.rootView.getResources().getString(R.string.unknown_error_not);
            } finally {
                connection.disconnect();
            }
        }
    }

    // Parses json response from database, collects information and adds data to table layout
    public static void populateReservationsTable(ActiveReservationsFragment f) throws JSONException {
        // Called from onPostExecute on the main thread. A body that is not a JSON object, or an
        // entry missing one of the six keys, throws JSONException after the scroll view is shown
        // and the table cleared, so rows added before the bad entry stay.
        f.reservations.clear();

        int count = 0;
        f.scrollView.setVisibility(View.VISIBLE);
        f.loadingLayout.setVisibility(View.GONE);

        f.reservationsTable.removeAllViews();

        // An empty JSON array means no reservations; any other non-null body must be an object
        // whose values are reservation objects, e.g. {"5": {"type": 1, ...}}, with the keys used
        // only for lookup.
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
                // Type 1 shows the reserve label; every other type value shows the cancel label.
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
            // Reached on a null or "[]" body; after a failed fetch errorMessage replaces the
            // no-reservations label here.
            textView.setText(f.errorMessage == null ? no_reservations_label : f.errorMessage);
            textView.setPadding(2, 0, 5, 0);

            r.addView(textView);
            f.reservationsTable.addView(r);
        }
    }


    // Reads the whole response into responseBody
    public final void readResponse(BufferedReader reader) throws IOException {
        // Lines are joined without separators, so a reply of "{" and "}" on two lines becomes
        // "{}"; a reply of nothing or only line breaks leaves responseBody null.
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


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_reservations_tab_layout, container, false);

        networkMonitor = new AppUtils(rootView.getContext());
        Bundle b = getArguments();
        // Arguments must hold "user" and "settings"; both are dereferenced below without null
        // checks.
        user = b.getParcelable("user");
        AppSettings settings = b.getParcelable("settings");
        String firstName = user.firstName.trim();
        int credits = user.credits;

        TextView uname = rootView.findViewById(R.id.firstnameRes);
        TextView coins = rootView.findViewById(R.id.creditsRes);
        uname.setText(firstName);
        reservations = new Vector<>();

        // credits -1 stands for unlimited and shows the localized unlimited text instead of a
        // number.
        String strCredits = credits + "";
        if (credits == -1)
            strCredits = getString(R.string.unlimited);

        String strCoins = "Credits: " + strCredits;
        SpannableString creditsText = new SpannableString(strCoins);
        // At 3 or fewer credits only the final character turns red, e.g. the 2 in "Credits: 2".
        if (credits <= 3 && credits != -1) {
            creditsText.setSpan(new ForegroundColorSpan(Color.RED), strCoins.length() - 1, strCoins.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        coins.setText(creditsText);
        scrollView = rootView.findViewById(R.id.scrollReservations);
        reservationsTable = rootView.findViewById(R.id.reservationstable);
        loadingLayout = rootView.findViewById(R.id.my_reservations_loading_layout);

        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);


        new ReservationsTabLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // This second span covers the whole credit value: for "Credits: 12" the prefix is 9
            // chars, so it runs from 9 to 11, and for unlimited it covers the localized word.
            creditsText.setSpan(new ForegroundColorSpan(Color.RED), strCoins.length() - strCredits.length(), strCoins.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        } catch (Exception e) {
            e.printStackTrace();
        }

        AdView mAdView = rootView.findViewById(R.id.adViewReservations);
        // Only ads == 1 loads a banner; any other value hides the view.
        if (settings.ads == 1) {
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            mAdView.setVisibility(View.GONE);
        }
        return rootView;
    }


    /**
     * Inner, non-static task, so it keeps a reference to this fragment while the request runs on
     * the pool thread.
     */
    @SuppressLint("StaticFieldLeak")
    public final class ReservationsTabLoadTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        public final Boolean doInBackground(String... strings) {


            try {
                // Only URL construction and openConnection can throw IOException out of
                // fetchReservations; everything after them is caught inside it.
                ActiveReservationsFragment.fetchReservations(ActiveReservationsFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Always true; the outcome travels through responseBody and errorMessage instead.
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // getString in populateReservationsTable throws once the fragment is detached, so a
            // task finishing after the user left does nothing.
            if (!isAdded()) return;

            try {
                ActiveReservationsFragment.populateReservationsTable(ActiveReservationsFragment.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
