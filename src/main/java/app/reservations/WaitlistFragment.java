/*
 * Loads and shows the waitlist of one scheduled class. onCreateView reads the schedule from the
 * arguments and starts LoadWaitlistTask on the thread pool. The task's background step POSTs the
 * schedule to the viewwaitreservations path, reading the session token straight from the user
 * argument. parseWaitlist then fills the waitlist from the JSON reply. Afterwards onPostExecute
 * builds a WaitlistAdapter and shows either the list or the empty view.
 */
package app.reservations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import app.model.api.Reservation;
import app.model.api.MemberReservation;
import app.model.api.UserProfile;
import app.ui.WaitlistAdapter;
import gr.zallatro.rtpulse.ui.calendar.reservationlist.CourseReservationsFragment;
import reservations.CancelReservationDialog.ReserveListener;

/**
 * Same loading flow as the reservations list but for the waitlist; a confirmed cancel goes to the parent
 * fragment as from the reservations list.
 */
public class WaitlistFragment extends Fragment implements ReserveListener {

    /**
     * Taken from the inflater in onCreateView and later passed to the adapter as its context.
     */
    public Context context;
    /**
     * Created empty in onCreateView. It is filled on the background thread and read in
     * onPostExecute on the main thread.
     */
    public ArrayList<MemberReservation> waitlist;
    public Reservation schedule;
    public ListView listView;
    public TextView emptyView;
    public RelativeLayout loadingLayout;
    public WaitlistAdapter adapter;

    public static final int INITIAL_POSITION = 0;

    public static void fetchWaitlist(WaitlistFragment fragment) throws IOException {

        URL url = new URL(fragment.getResources().getString(R.string.domain) +"/mobile/viewwaitreservations.php");

        // Sets the process-wide keep-alive property to false before this connection is opened,
        // which also affects every later URL connection in the process.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        try {

            // Same parameters as the reservations request.
            String urlParameters = "scheduleid="+fragment.schedule.scheduleId+"&rsdate="+fragment.schedule.date+
                    "&time="+fragment.schedule.startTime+"&trainer="+URLEncoder.encode(fragment.schedule.trainer,"UTF-8");

            // The user is not kept in a field. It is read from the arguments on the background
            // thread on every fetch, so a user parcelable must still be present when the fetch
            // runs.
            connection.setRequestProperty ("Authorization", "Bearer " + ((UserProfile) fragment.getArguments().getParcelable("user")).sessionToken);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // writeBytes below sends exactly one byte per char, so this char count is also the
            // number of body bytes.
            connection.setRequestProperty("Content-Length",  Integer.toString(urlParameters.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.writeBytes(urlParameters);
            output.flush();
            output.close();

            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            fragment.parseWaitlist(input);

        } catch (Exception e){
            // Every exception in the try, checked or runtime, is rewrapped as an IOException for
            // the task to catch. The finally block disconnects in every case.
            throw new IOException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final void onConfirm() {
        // The entry is the adapter item at selectedPosition, and the first checked flag of the
        // dialog becomes the free-cancel argument. The parent fragment must be a
        // CourseReservationsFragment, or the cast throws.
        MemberReservation r = adapter.getItem(adapter.selectedPosition);
        ((CourseReservationsFragment) getParentFragment()).new CancelReservationTask(r, adapter.dialog.checked[0])
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void parseWaitlist(BufferedReader input) throws IOException{
        String line;
        StringBuilder response = new StringBuilder();

        //Read response
        while((line = input.readLine()) != null)
        {
            response.append(line);
        }

        // A reply of exactly [] means an empty waitlist and skips parsing. Any other text must be
        // a JSON object whose values each hold ID, USERID, FIRSTNAME, LASTNAME, SEAT and
        // ATTENDANCE.
        if (!response.toString().equals("[]")) {
            try {
                JSONObject entries = new JSONObject(response.toString());
                Iterator<String> iterator = entries.keys();

                while(iterator.hasNext()) {
                    String key = iterator.next();
                    try{
                        // An entry missing a field, or holding one that cannot be converted,
                        // throws JSONException and is skipped on its own. The other entries are
                        // still added.
                        JSONObject entry = (JSONObject) entries.get(key);

                        MemberReservation r = new MemberReservation(
                                entry.getInt("ID"),
                                entry.getInt("USERID"),
                                entry.getString("FIRSTNAME")+" "+entry.getString("LASTNAME"),
                                entry.getInt("SEAT"),
                                entry.getBoolean("ATTENDANCE")
                        );
                        waitlist.add(r);
                    } catch (JSONException ex) {
                        // nothing to do
                    }
                }
            } catch (JSONException ex) {
                // If the reply is not a JSON object, the error is printed and the waitlist stays
                // as it was. The fetch still returns normally, so the task reports success.
                ex.printStackTrace();
            }
        }

        // Closing the reader also closes the connection's input stream beneath it.
        input.close();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.course_reservations_waitlist, container, false);

        loadingLayout = v.findViewById(R.id.view_course_waitreservations_loading_layout);

        context = inflater.getContext();
        // A new empty list is made each time the view is created, before the load starts.
        waitlist = new ArrayList<>();

        // The schedule must be present in the arguments, because fetchWaitlist reads its fields to
        // build the request.
        schedule = getArguments().getParcelable("schedule");

        listView = v.findViewById(R.id.waitlist);
        emptyView = v.findViewById(R.id.waitresnores);

        // Only the loading layout shows until onPostExecute decides which view to show.
        loadingLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // The load uses the shared thread pool, so it does not queue behind other serial
        // AsyncTasks.
        new LoadWaitlistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return v;
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadWaitlistTask extends AsyncTask<String, String, Boolean> {
        public LoadWaitlistTask(){ }

        @Override
        public final Boolean doInBackground(final String... args){
            try {
                fetchWaitlist(WaitlistFragment.this);
            } catch(IOException e){
                e.printStackTrace();
                return false;
            }

            // False only for a failed load, which shows the error in the empty view.
            return true;
        }

        @Override
        public final void onPostExecute(final Boolean success){

            // Runs on the main thread once the background step ends. The adapter is built even
            // after a failed load, over whatever entries were parsed.
            adapter = new WaitlistAdapter(context, waitlist, WaitlistFragment.this);
            // set the adapter on listview
            listView.setAdapter(adapter);

            loadingLayout.setVisibility(View.GONE);

            // An empty result shows the empty view; a failed load shows the error there.
            if (!success) {
                emptyView.setText(R.string.unknown_error_not);
            }
            // The choice of view depends only on the list's size. A failed load with no entries
            // shows the empty view holding the error text.
            if (waitlist.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }

    }

}
