/*
 * Shows the member reservations of one scheduled class. onCreateView reads the schedule, user and
 * settings from the fragment arguments, shows the loading layout and starts LoadReservationsTask.
 * The task's background step POSTs the schedule to the viewreservations path and parses the JSON
 * reply into the reservations list. Its onPostExecute then builds the adapter and shows either the
 * list or the empty view. When the cancel dialog is confirmed, onConfirm hands the selected
 * reservation to the parent fragment's CancelReservationTask.
 */
package app.reservations;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import gr.zallatro.rtpulse.ui.calendar.reservationlist.CourseReservationsFragment;
import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.model.api.AppSettings;
import app.model.api.Reservation;
import app.model.api.MemberReservation;
import app.model.api.UserProfile;
import app.ui.ReservationAdapter;

import reservations.CancelReservationDialog.ReserveListener;

public final class ReservationsFragment extends Fragment implements ReserveListener {

    /**
     * This field is null when the fragment is built by the no-argument constructor. onPostExecute
     * then looks the controller up from the navigation host.
     */
    public final NavController navController;
    public FragmentActivity activity;
    /**
     * Created empty in onCreateView before the task starts. parseReservations fills it on the
     * background thread, and onPostExecute reads it on the main thread afterwards.
     */
    public ArrayList<MemberReservation> reservations;
    public Reservation schedule;
    public UserProfile user;
    public AppSettings settings;
    public ListView listView;
    public TextView emptyView;
    public RelativeLayout loadingLayout;
    public ReservationAdapter adapter;

    public ReservationsFragment(NavController navController) {
        this.navController = navController;
    }

    // For the system's recreation (rotation); the list then finds its NavController itself.
    public ReservationsFragment() {
        this(null);
    }

    public static void fetchReservations(ReservationsFragment fragment) throws IOException {
        // The host comes from the domain string resource, with a fixed path appended.
        URL url = new URL(fragment.getResources().getString(R.string.domain) +"/mobile/viewreservations.php");

        // Sets the process-wide http.keepAlive property to false before opening, so this
        // connection and every later one in the process is not kept alive for reuse.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        try {

            // Only the trainer value is URL-encoded.
            String urlParameters = "scheduleid="+fragment.schedule.scheduleId+"&rsdate="+fragment.schedule.date+
                    "&time="+fragment.schedule.startTime+"&trainer="+ URLEncoder.encode(fragment.schedule.trainer,"UTF-8");

            connection.setRequestProperty ("Authorization", "Bearer " + fragment.user.sessionToken);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // writeBytes below sends exactly one byte per char, so the body's length in chars
            // equals the number of bytes sent.
            connection.setRequestProperty("Content-Length",  Integer.toString(urlParameters.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.writeBytes(urlParameters);
            output.flush();
            output.close();

            // On error statuses getInputStream throws, and the catch below turns that into an
            // IOException. The reply is decoded with the platform default charset.
            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            fragment.parseReservations(input);

        } catch (Exception e){
            throw new IOException(e);
        } finally {
            // Any failure inside the try reaches the task as an IOException; the connection is
            // always closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final void onConfirm() {
        // The first entry of the dialog's checked array becomes the free-cancel flag. The
        // reservation is the adapter item at the adapter's position field.
        boolean freeCancel = adapter.cancelDialog.checked[0];
        MemberReservation r = adapter.getItem(adapter.position);

        // This fragment must be a child of a CourseReservationsFragment; under any other parent
        // the cast throws ClassCastException.
        CourseReservationsFragment parentFragment = (CourseReservationsFragment) getParentFragment();
        parentFragment.new CancelReservationTask(r, freeCancel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the whole reply into one string, dropping the line breaks, and parses it as a JSON
     * object whose values are entry objects.
     */
    public final void parseReservations(BufferedReader input) throws IOException {
        String line;
        StringBuilder response = new StringBuilder();

        //Read response
        while((line = input.readLine()) != null)
        {
            response.append(line);
        }

        // A reply of exactly [] means no entries and skips parsing. Otherwise each value is turned
        // into one entry. For example,
        // {"ID":7,"USERID":3,"FIRSTNAME":"A","LASTNAME":"B","SEAT":2,"ATTENDANCE":false} becomes
        // MemberReservation(7, 3, "A B", 2, false).
        if (!response.toString().equals("[]")) {
            try {
                JSONObject entries = new JSONObject(response.toString());
                Iterator<String> iterator = entries.keys();

                while(iterator.hasNext()) {
                    String key = iterator.next();
                    try{
                        // If an entry is missing a field, or holds a value that cannot be
                        // converted, JSONException is thrown and only that entry is skipped. The
                        // other entries are still added.
                        JSONObject entry = (JSONObject) entries.get(key);

                        MemberReservation r = new MemberReservation(
                                entry.getInt("ID"),
                                entry.getInt("USERID"),
                                entry.getString("FIRSTNAME")+" "+entry.getString("LASTNAME"),
                                entry.getInt("SEAT"),
                                entry.getBoolean("ATTENDANCE")
                        );

                        reservations.add(r);
                    } catch (JSONException ex) {
                        // nothing to do
                    }
                }
            } catch (JSONException ex) {
                // If the reply as a whole is not a JSON object, the error is printed and the list
                // keeps what it had. The fetch then returns normally, so the task reports success.
                ex.printStackTrace();
            }
        }

        // Closing the BufferedReader also closes the connection's input stream beneath it.
        input.close();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.course_reservations_list, container, false);

        activity = getActivity();
        loadingLayout = v.findViewById(R.id.view_course_reservations_loading_layout);
        // A fresh list is made on every onCreateView, so a recreated view starts empty until its
        // own load finishes.
        reservations = new ArrayList<>();

        // The arguments must hold the schedule, user and settings parcelables. If getArguments
        // returns null, the first getParcelable call throws.
        Bundle bundle = this.getArguments();

        schedule = bundle.getParcelable("schedule");
        user = bundle.getParcelable("user");
        settings = bundle.getParcelable("settings");

        // get the listview
        listView = v.findViewById(R.id.class_reservation);
        emptyView = v.findViewById(R.id.viewrenores);

        // Only the loading layout is visible until onPostExecute chooses between the list and the
        // empty view.
        loadingLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so the
        // load does not queue behind other serial tasks.
        new LoadReservationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return v;
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadReservationsTask extends AsyncTask<String, String, Boolean> {
        public LoadReservationsTask(){ }

        @Override
        public final Boolean doInBackground(final String... args){

            try {
                fetchReservations(ReservationsFragment.this);
            } catch(IOException e){
                e.printStackTrace();
                return false;
            }

            // False only for a failed load, so it is told apart from an empty one.
            return true;
        }

        @Override
        public final void onPostExecute(final Boolean success){
            // Gone before the answer came, a recreated list has no NavController to find.
            if (!isAdded()) return;
            // Uses the controller passed to the constructor when there is one. Otherwise it looks
            // the controller up here, which needs the fragment to be added as checked above.
            adapter = new ReservationAdapter(activity, reservations, ReservationsFragment.this, user, settings,
                    navController != null ? navController : NavHostFragment.findNavController(ReservationsFragment.this));
            // set the adapter on listview
            listView.setAdapter(adapter);

            loadingLayout.setVisibility(View.GONE);

            // A failed request shows the error in the empty view.
            if (!success) {
                emptyView.setText(R.string.unknown_error_not);
            }
            // Which view is shown depends only on the list's size, not on success. An empty list
            // shows the empty view, carrying either its own text or the error text set just above.
            if (reservations.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }

    }
}
