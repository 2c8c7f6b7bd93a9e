/*
 * Lists a session's member reservations in an ArrayAdapter, one row each with name, seat,
 * attendance checkbox and menu button. Checking a box goes through AttendanceCheckListener, which
 * changes the shared list at once and runs AttendanceUpdateTask. The task calls updateAttendance
 * in the background, which posts the change and judges the reply with reportAttendanceResult. On
 * refusal, onPostExecute reverts the entry and redraws. The menu button goes through
 * ReservationMenuListener and ReservationMenuItemListener, which read this adapter's list,
 * fragment, settings and navController and store the dialog in cancelDialog.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import androidx.navigation.NavController;
import app.model.api.AppSettings;
import app.model.api.MemberReservation;
import app.model.api.UserProfile;
import app.reservations.ReservationsFragment;
import reservations.CancelReservationDialog;

public final class ReservationAdapter extends ArrayAdapter<MemberReservation> {
    public final Context context;
    public final Fragment fragment;
    public final UserProfile loggedUser;
    /**
     * The same list is handed to the ArrayAdapter superclass, so its count and getItem follow
     * changes made here.
     */
    public final ArrayList<MemberReservation> reservations;
    public final AppSettings settings;
    /**
     * Used by ReservationMenuItemListener to open a member's profile.
     */
    public NavController navController;
    /**
     * Set by ReservationMenuItemListener each time the cancel choice is picked.
     */
    public CancelReservationDialog cancelDialog;
    /**
     * Set by ReservationMenuListener to the row whose menu was opened last; it is distinct from
     * getView's position parameter.
     */
    public int position;

    public ReservationAdapter(FragmentActivity context, ArrayList<MemberReservation> reservations, ReservationsFragment fragment, UserProfile loggedUser, AppSettings settings, NavController navController) {
        super(context, R.layout.reservation_list_item, reservations);
        this.context = context;
        this.fragment = fragment;
        this.reservations = reservations;
        this.loggedUser = loggedUser;
        this.settings = settings;
        this.navController = navController;
    }

    /**
     * Any non-empty response body counts as a failure; an empty body is success. This runs from
     * doInBackground, so the task's onPostExecute shows the toast.
     */
    public final boolean reportAttendanceResult(BufferedReader reader) throws IOException {
        StringBuilder total = new StringBuilder();
        for (CharSequence line = reader.readLine(); line != null; line = reader.readLine()) {
            total.append(line);
        }
        reader.close();
        // A reply made only of line breaks also counts as empty, since readLine strips them.
        return total.toString().equals("");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View content, ViewGroup parent) {
        // The recycled view in content is ignored, so every call builds a fresh row with new
        // listeners.
        View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reservation_list_item, parent, false);

        ImageButton menuButton = rowView.findViewById(R.id.menuButton);

        TextView memberName = rowView.findViewById(R.id.reservation_name);
        TextView reservationSeat = rowView.findViewById(R.id.reservation_seat);
        CheckBox attendance = rowView.findViewById(R.id.reservation_attendance);

        memberName.setText(reservations.get(position).userFullname);
        // The seat value is appended straight after the seat string resource, with no separator
        // added here.
        reservationSeat.setText(context.getResources().getString(R.string.seat) + reservations.get(position).seat);
        // The box is filled before its listener is attached below, so drawing a row never sends an
        // update request.
        attendance.setChecked(reservations.get(position).attendance);

        menuButton.setOnClickListener(new ReservationMenuListener(this, position));

        int memberId = reservations.get(position).userId;
        int reservationId = reservations.get(position).id;
        // The listener keeps this position to index the reservations list when the box changes.
        attendance.setOnCheckedChangeListener(new AttendanceCheckListener(this, memberId, reservationId, position));

        return rowView;
    }

    @SuppressLint("StaticFieldLeak")
    public final class AttendanceUpdateTask extends AsyncTask<String, Void, Boolean> {

        public final int userId;
        public final int reservationId;
        public final boolean attendance;

        public AttendanceUpdateTask(int userId, int reservationId, boolean attendance) {
            this.userId = userId;
            this.reservationId = reservationId;
            this.attendance = attendance;
        }

        @Override
        public final Boolean doInBackground(String... params) {
            try {
                // True means the server sent an empty reply and accepted the change.
                return updateAttendance(ReservationAdapter.this, userId, reservationId, attendance);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when building the URL or opening the connection throws, and that counts
            // as a refusal.
            return Boolean.FALSE;
        }

        /** A refused update shows the toast and puts the row's box back as it was. */
        @Override
        public final void onPostExecute(Boolean done) {
            if (!done) {
                Toast.makeText(context, context.getResources().getString(R.string.could_not_attendance), Toast.LENGTH_SHORT).show();
                for (MemberReservation r : reservations) {
                    // The entry is found by reservation id, not by position. Because getView sets
                    // the box before adding its listener, the redraw that follows does not send
                    // another request.
                    if (r.id == reservationId) r.attendance = !attendance;
                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Sends the attendance change as a form-encoded POST and reports the reply through
     * reportAttendanceResult: false when the server refused it or the request failed.
     */
    public static boolean updateAttendance(ReservationAdapter adapter, int userId, int reservationId, boolean attendance) throws IOException {
        URL url = new URL(adapter.context.getResources().getString(R.string.domain) + "/mobile/attendances/update.php");
        // This is a process-wide system property, not a setting of this one connection.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        try {
            // Values are not URL-encoded, and the boolean is written as true or false. For
            // example, user 7, reservation 42, checked gives
            // "...&userid=7&reserveid=42&attendance=true".
            String urlParameters = "token=" + adapter.loggedUser.sessionToken + "&userid=" + userId + "&reserveid=" + reservationId + "&" +
                    "attendance=" + attendance;


            connection.setRequestProperty("Authorization", "Bearer RTToken");
            // After a 4-second connect or read timeout, the exception is caught below and the
            // method returns false.
            connection.setReadTimeout(4000);
            connection.setConnectTimeout(4000);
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

            // getInputStream throws for an HTTP error status, so a server error also ends in
            // false.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            return adapter.reportAttendanceResult(in);
        } catch (Exception e) {
            // a failed request counts as refused
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }
}
