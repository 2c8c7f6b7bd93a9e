/*
 * Runs a dialog where a member is chosen from server-loaded suggestions and then booked into, or
 * withdrawn from, the class in selectedClass. Every network step goes through ReservationTask on
 * the thread pool: type 0 fetches users and then attaches the suggestion adapter, type 1 checks
 * the chosen member and shows the view it built, and type 2 sends the request and redraws the
 * details. The background methods fill shared fields such as users, detailsView, bookingRecord and
 * errorMessage, which onPostExecute reads on the main thread. The details button calls
 * toggleReservation, so reserving and cancelling can alternate.
 */
package reservations;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.UserSuggestionAdapter;

import gr.zallatro.thebrick.R;

import app.model.api.BookingRecord;
import app.model.api.Reservation;
import app.model.api.UserProfile;

import app.media.AppUtils;

import gr.zallatro.rtpulse.ui.calendar.ReserveFragment;

import widget.LoadingImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectUserDialog extends DialogFragment {

    public AutoCompleteTextView userSearch;
    public ArrayList<UserProfile> users;
    public UserSuggestionAdapter adapter;
    public ImageButton clearButton;
    public UserProfile selectedUser;
    public View detailsView;
    public LinearLayout main;
    /**
     * True when the selected member holds a booking for selectedClass. checkReservation sets it,
     * and each successful send flips it. toggleReservation reads it to pick the option, and
     * sendReservation reads it to decide whether resId is added.
     */
    public boolean hasReservation;
    /**
     * Either "accept" or "withdrawal", chosen in toggleReservation and sent unchanged as the
     * option parameter.
     */
    public String option;
    /**
     * selectedClass and loggedUser are read here but the fields themselves are not assigned in
     * this class; they need values before a member is picked, or the check and the send end in the
     * generic error.
     */
    public Reservation selectedClass;
    public UserProfile loggedUser;
    /**
     * Holds the member's booking id and seat; the id comes from the check or send response and
     * goes back as resId on a withdrawal.
     */
    public BookingRecord bookingRecord;
    /**
     * Whether the booking allows a credit refund; when true the return-credit box is shown. The
     * check reads it as an int where only 1 is true, the send response as a boolean.
     */
    public boolean cancelCredit;
    public CheckBox returnCreditBox;
    /**
     * Empty after a send that succeeded; otherwise the server's message or the generic error text,
     * which onPostExecute shows in place of the details.
     */
    public String errorMessage;
    public AppUtils appUtils;

    /**
     * A member without a booking gets "accept" and one with a booking gets "withdrawal". When the
     * network is down only a toast appears and nothing is sent; otherwise the loader replaces the
     * details and task type 2 runs.
     */
    public void toggleReservation() {
        if (hasReservation) {
            this.option = "withdrawal";
        } else {
            this.option = "accept";
        }
        if (!this.appUtils.isNetworkAvailable()) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
        } else {
            showLoading();
            new ReservationTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Loads members into users from a reply whose "users" object maps keys to records with ID,
     * NAME, LNAME, IMG and EMAIL. An empty reply or a "failed" result adds nothing, and on a JSON
     * error partway the members read before it stay in the list. Exceptions raised after the
     * connection opens are swallowed here.
     */
    public void fetchUsers() throws IOException {
        String str;
        URL url = new URL(getResources().getString(R.string.domain) + "/mobile/getusers.php");
        // This property is process-wide, so keep-alive is off for every later HTTP connection, not
        // just this one.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection urlConnection =
                (HttpsURLConnection) url.openConnection();
        try {
            try {
                urlConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(10000);

                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);

                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                // Lines are joined without separators, which is enough because the whole body is
                // parsed as one JSON object.
                StringBuilder serverResponse = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        serverResponse.append(line);
                    } else {
                        if (serverResponse.toString().equals(""))
                            str = null;
                        else
                            str = serverResponse.toString();
                        if (str == null) {
                            break;
                        }
                        JSONObject result = new JSONObject(str);
                        // get returns the raw value, so only the string "failed" matches; any
                        // other value goes on to read the users.
                        if (result.get("result").equals("failed")) {
                            String msg = result.getString("message");
                            // This runs on the background thread, so the toast is posted to the main thread.
                            requireActivity().runOnUiThread(() -> Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show());
                            break;
                        }
                        JSONObject usersJson = result.getJSONObject("users");
                        Iterator<String> keys = usersJson.keys();
                        while (keys.hasNext()) {
                            // Each value must itself be a JSON object; any other type throws
                            // ClassCastException, which the catch below swallows like the JSON
                            // errors.
                            JSONObject user = (JSONObject) usersJson.get(keys.next());
                            UserProfile newUser = new UserProfile();
                            newUser.id = user.getInt("ID");
                            newUser.firstName = user.getString("NAME");
                            newUser.lastName = user.getString("LNAME");
                            newUser.imageUrl = user.getString("IMG");
                            newUser.email = user.getString("EMAIL");
                            users.add(newUser);
                        }
                        bufferedReader.close();
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures leave the user list as it is
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs on a background thread and builds detailsView for the selected member. A "failed"
     * result gives a plain text view with the server message, a failed request one with the
     * generic error. Otherwise it gives the details layout, set up for either reserving or
     * cancelling.
     */
    public void checkReservation() throws IOException {
        URL url = new URL(getResources().getString(R.string.domain) + "/mobile/checkuserreservation.php");
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection urlConnection =
                (HttpsURLConnection) url.openConnection();
        try {
            try {
                urlConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
                String urlParameters = "memberId=" + this.selectedUser.id + "&scheduleid=" + this.selectedClass.scheduleId + "&date=" + this.selectedClass.date + "&loggedId=" + this.loggedUser.id;
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(10000);

                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // writeBytes sends one byte per char, so this char count matches the bytes written
                // below.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder serverResponse = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        serverResponse.append(line);
                    } else {
                        // An empty reply leaves detailsView untouched, and the type 1 post-step
                        // then adds whatever it already held.
                        if (serverResponse.toString().equals(""))
                            break;
                        String response = serverResponse.toString();
                        JSONObject result = new JSONObject(response);
                        if (result.getString("result").equals("failed")) {
                            String msg = result.getString("message");
                            TextView infoBox = new TextView(getContext());
                            infoBox.setText(msg);
                            infoBox.setPadding(50, 5, 50, 5);
                            detailsView = infoBox;
                        } else {
                            // A type of "reserve" means the member has no booking for this class;
                            // any other type is read as an existing booking with a nested
                            // reservation object.
                            String type = result.getString("type");
                            detailsView = requireActivity().getLayoutInflater().inflate(R.layout.select_user_details, null);
                            TextView selectUserCredits = detailsView.findViewById(R.id.select_user_credits);
                            TextView reserveResult = detailsView.findViewById(R.id.reserveResult);
                            returnCreditBox = detailsView.findViewById(R.id.retCredit);
                            // The return-credit box and the result line start hidden; only an
                            // existing booking that allows a refund shows the box.
                            returnCreditBox.setVisibility(View.GONE);
                            reserveResult.setVisibility(View.GONE);
                            Button selectUserButton = detailsView.findViewById(R.id.select_user_button_res);
                            if (type.equals("reserve")) {
                                hasReservation = false;
                                // Credits come from the top level for a new booking but from the
                                // nested reservation for an existing one.
                                selectedUser.credits = result.getInt("credits");
                                selectUserCredits.setText(requireContext().getResources().getString(R.string.credits) + ":" + selectedUser.credits);
                                selectUserButton.setText(getContext().getResources().getString(R.string.reserve));
                            } else {
                                hasReservation = true;
                                JSONObject reservation = (JSONObject) result.get("reservation");
                                // The booking id is kept in bookingRecord so a later withdrawal
                                // can send it as resId.
                                bookingRecord.id = reservation.getInt("id");
                                bookingRecord.seat = reservation.getString("seat");
                                selectedUser.credits = reservation.getInt("credits");
                                cancelCredit = reservation.getInt("cancelcredit") == 1;
                                if (cancelCredit) {
                                    returnCreditBox.setVisibility(View.VISIBLE);
                                }
                                selectUserCredits.setText(requireContext().getResources().getString(R.string.credits) + ":" + selectedUser.credits);
                                selectUserButton.setText(getContext().getResources().getString(R.string.cancel_button));
                            }
                            // The button calls back into toggleReservation, which uses the
                            // hasReservation value just set above.
                            selectUserButton.setOnClickListener(new ReserveClickListener(this));
                        }
                        bufferedReader.close();
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure shows the generic error in place of the details
                TextView infoBox = new TextView(getContext());
                infoBox.setText(R.string.unknown_error_not);
                infoBox.setPadding(50, 5, 50, 5);
                detailsView = infoBox;
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Posts the reserve or withdraw request and leaves the outcome in errorMessage, cleared first
     * so that an empty value afterwards means success. The request carries the member, the class
     * details, the current date and time in the Europe/Athens zone, the option and the
     * return-credit choice. Any failure, including a null returnCreditBox or class field, sets the
     * generic error, and the connection is disconnected in every case.
     */
    public void sendReservation() throws IOException {
        errorMessage = "";
        Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("Europe/Athens"));
        // Calendar months start at 0, hence the +1: day 5 with month index 2 formats as "05/03/"
        // followed by the year.
        String currentDate = String.format("%02d/%02d/%d", rightNow.get(Calendar.DAY_OF_MONTH), rightNow.get(Calendar.MONTH) + 1, rightNow.get(Calendar.YEAR));
        // HOUR_OF_DAY gives a 24-hour clock, so hour 9 and minute 7 give "09:07" and hour 21 gives
        // "21:07".
        String currentTime = String.format("%02d:%02d", rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE));
        URL url = new URL(getResources().getString(R.string.domain) + "/mobile/getreserve.php");
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection urlConnection =
                (HttpsURLConnection) url.openConnection();
        try {
            urlConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            // Only className and classTrainer are URL-encoded; the rest go in as they are.
            // classDay is one above selectedClass.day, so 0 is sent as 1, and returnCredit is sent
            // as "true" or "false".
            String urlParameters = "memberId=" + selectedUser.id + "&classId=" + selectedClass.scheduleId + "&className=" + URLEncoder.encode(selectedClass.title, "UTF-8") + "&classTrainer=" + URLEncoder.encode(selectedClass.trainer, "UTF-8") + "&classDate=" + selectedClass.date + "&currentDate=" + currentDate + "&currentTime=" + currentTime + "&classDay=" + (selectedClass.day + 1) + "&classTime=" + selectedClass.startTime + "&classDuration=" + selectedClass.durationText + "&option=" + option + "&seats=" + selectedClass.totalSeats + "&seat=" + selectedClass.seat + "&returnCredit=" + returnCreditBox.isChecked() + "&cl=" + selectedClass.id + "&loggedId=" + loggedUser.id;
            if (hasReservation) {
                // Only a withdrawal carries the booking id, taken from bookingRecord as filled by
                // the last check or send.
                urlParameters += "&resId=" + bookingRecord.id;
            }
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            BufferedReader inputStream = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // A reply that isn't JSON or lacks an expected key ends here with the generic error.
            try {
                parseReservationResponse(inputStream);
            } catch (Exception e) {
                errorMessage = getString(R.string.unknown_error_not);
            }
        } catch (Exception e) {
            errorMessage = getString(R.string.unknown_error_not);
        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * Replaces everything in main with a 100 by 100 loading image centred in a full-size layout.
     * The raw loading resource is read in 4096-byte chunks into memory and handed to the view; if
     * reading fails, the view is still shown without image data. It changes the view tree, so it
     * runs on the main thread before each task starts.
     */
    public final void showLoading() {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams matchParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(matchParent);
        LoadingImageView loadingImageView = new LoadingImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImageView.setLayoutParams(params);

        try {
            InputStream inputStream = getResources().openRawResource(R.drawable.loading);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int size = 0;
            byte[] bytes = new byte[4096];
            while ((size = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, size);
            }
            inputStream.close();
            loadingImageView.setBytes(buffer.toByteArray());
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Animate on a separate thread once the image is decoded
        loadingImageView.animating = true;
        if (loadingImageView.decoder != null && loadingImageView.animationThread == null) {
            (loadingImageView.animationThread = new Thread(loadingImageView)).start();
        }
        layout.addView(loadingImageView);
        layout.setPadding(30, 30, 30, 30);
        main.removeAllViews();
        main.addView(layout);
    }

    /**
     * Reads the whole reply. On result "success" it stores the new booking id, seat, member
     * credits and refund flag for onPostExecute to show; any other result puts its message in
     * errorMessage. A missing key throws JSONException, which sendReservation turns into the
     * generic error.
     */
    public final void parseReservationResponse(BufferedReader inputStream) throws IOException, JSONException {
        StringBuilder returnedRes = new StringBuilder();

        String inputLine;
        while ((inputLine = inputStream.readLine()) != null) {
            returnedRes.append(inputLine);
        }

        JSONObject result = new JSONObject(returnedRes.toString());
        if (result.get("result").equals("success")) {
            JSONObject resp = (JSONObject) result.get("reservation");
            bookingRecord.id = resp.getInt("id");
            // The seat is stored on selectedClass, which the success branch of onPostExecute
            // passes to the parent fragment.
            selectedClass.seat = resp.getInt("seat");

            selectedUser.credits = resp.getInt("credits");
            cancelCredit = resp.getBoolean("cancelcredit");
        } else {
            errorMessage = result.get("message").toString();
        }

        inputStream.close();
    }

    /**
     * Resets the booking state first, so each creation starts with no member and no booking, then
     * builds the dialog around the popupselectuser layout. Task type 0 starts right away, so
     * suggestions appear once the list arrives. Picking a suggestion runs task type 1, and the
     * clear button empties both the search box and the details area.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        detailsInitialize();
        appUtils = new AppUtils(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.popupselectuser, null);
        userSearch = view.findViewById(R.id.selectuser);
        clearButton = view.findViewById(R.id.clearuserchoose);
        main = view.findViewById(R.id.linearuserdets);
        userSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the search box holds text.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedUser must be set before the task starts, since checkReservation reads
                // its id on the background thread.
                selectedUser = (UserProfile) parent.getItemAtPosition(position);
                showLoading();
                new ReservationTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userSearch.setText("");
                main.removeAllViews();
            }
        });
        clearButton.setVisibility(View.GONE);
        TextView closeMe = view.findViewById(R.id.closechoosepop);
        closeMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        new ReservationTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        builder.setView(view);
        return builder.create();
    }

    // Task types: 0 loads users, 1 checks the selected user's reservation, 2 sends the reservation
    @SuppressLint("StaticFieldLeak")
    public final class ReservationTask extends AsyncTask<String, Void, Boolean> {
        /**
         * 0 runs fetchUsers, 1 runs checkReservation, and any other value runs sendReservation,
         * both in the background and in the post-step.
         */
        public int tasktype;
        /**
         * Exposes the outer dialog so TaskReserveClickListener can reach toggleReservation.
         */
        final SelectUserDialog dialog = SelectUserDialog.this;

        public ReservationTask(int tasktype) {
            this.tasktype = tasktype;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The result is always TRUE and onPostExecute ignores it; outcomes travel through the
            // outer fields. Only IOExceptions that escape the called methods, such as from
            // building the URL or opening the connection, reach the catch.
            try {
                if (tasktype == 0) {
                    fetchUsers();
                } else if (tasktype == 1) {
                    checkReservation();
                } else {
                    sendReservation();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Boolean.TRUE;
        }

        @Override
        @SuppressLint({"NewApi", "SetTextI18n", "InflateParams"})
        protected void onPostExecute(Boolean success) {
            if (tasktype == 0) {
                // The adapter wraps the list fetchUsers filled; with threshold 3, suggestions
                // appear after three typed characters.
                adapter = new UserSuggestionAdapter(requireContext(), users);
                userSearch.setThreshold(3);
                userSearch.setAdapter(adapter);
            } else if (tasktype == 1) {
                // This can be null only if the first answer was empty; a failed check gives the
                // generic error.
                main.removeAllViews();
                main.addView(detailsView);
            } else {
                main.removeAllViews();
                // A failed send shows only the message, and hasReservation keeps its old value, so
                // the next attempt repeats the same option.
                if (!errorMessage.equals("")) {
                    TextView info = new TextView(getContext());
                    info.setText(errorMessage);
                    info.setPadding(50, 5, 50, 5);
                    main.removeAllViews();
                    main.addView(info);
                } else {
                    // A successful send flips the state: an accept leaves the member booked, a
                    // withdrawal leaves them unbooked. The parent fragment must be a
                    // ReserveFragment, or the cast on the next line throws.
                    hasReservation = !hasReservation;
                    ((ReserveFragment) requireParentFragment()).followMemberBooking(hasReservation, selectedClass.seat);
                    // The details layout is inflated afresh, so returnCreditBox now points at a
                    // new box and any earlier tick is not carried over.
                    detailsView = requireActivity().getLayoutInflater().inflate(R.layout.select_user_details, null);
                    TextView selectUserCredits = detailsView.findViewById(R.id.select_user_credits);
                    TextView reserveResult = detailsView.findViewById(R.id.reserveResult);
                    returnCreditBox = detailsView.findViewById(R.id.retCredit);
                    reserveResult.setVisibility(View.VISIBLE);
                    Button selectUserButton = detailsView.findViewById(R.id.select_user_button_res);
                    if (hasReservation) {
                        selectUserCredits.setText(requireContext().getResources().getString(R.string.credits) + ":" + selectedUser.credits);
                        reserveResult.setText(getContext().getResources().getString(R.string.reserve_success));
                        // The refund box follows cancelCredit as read from the send response.
                        if (cancelCredit) {
                            returnCreditBox.setVisibility(View.VISIBLE);
                        } else {
                            returnCreditBox.setVisibility(View.GONE);
                        }
                        selectUserButton.setText(getContext().getResources().getString(R.string.cancel_button));
                    } else {
                        selectUserCredits.setText(requireContext().getResources().getString(R.string.credits) + ":" + selectedUser.credits);
                        reserveResult.setText(getContext().getResources().getString(R.string.reserve_cancel_success));
                        selectUserButton.setText(getContext().getResources().getString(R.string.reserve));
                        returnCreditBox.setVisibility(View.GONE);
                    }
                    // The new button loops back to toggleReservation, whose option now follows the
                    // flipped hasReservation.
                    selectUserButton.setOnClickListener(new TaskReserveClickListener(this));
                    main.removeAllViews();
                    main.addView(detailsView);
                }
            }

        }
    }

    /**
     * Called first in onCreateDialog, so a recreated dialog starts with an empty user list, no
     * member, no booking, option "accept", a blank booking record and no refund.
     */
    private void detailsInitialize() {
        users = new ArrayList<>();
        selectedUser = null;
        hasReservation = false;
        option = "accept";
        bookingRecord = new BookingRecord();
        cancelCredit = false;
    }

}
