/*
 * Shows one scheduled class to a member and sends a request to book or withdraw from it.
 * onCreateView copies the user, settings and class out of the fragment arguments into fields,
 * fills the widgets and wires the buttons. The reserve button opens a ReserveDialog, and its
 * confirmation calls onReserveClicked, which starts a ReserveTask. On a pool thread that task runs
 * sendReserveRequest, which posts form fields and hands the reply to parseResponse; parseResponse
 * writes reservationId, seatNumber, credit or errorMessage. onPostExecute then reads those fields
 * on the main thread, flips hasReserved, redraws the counts and progress bars, and passes the new
 * credit on to the shared ReserveViewModel and MainActivity.
 */
package gr.zallatro.rtpulse.ui.calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import schedule.ReserveViewModel;

import com.google.android.gms.ads.AdView;

import androidx.navigation.Navigation;

import gr.zallatro.rtpulse.MainActivity;
import gr.zallatro.thebrick.R;

import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import views.ViewFinder;

import androidx.navigation.NavController;

import app.model.api.AppSettings;
import app.model.api.Reservation;
import app.model.api.UserProfile;

import app.media.AppUtils;

import reservations.ReserveDialog;
import reservations.SelectUserDialog;

/**
 * Acts as the ReserveDialog listener, so the dialog's confirmation comes back here through
 * onReserveClicked.
 */
public class ReserveFragment extends Fragment implements ReserveDialog.ReserveListener {

    /**
     * Holds the most recent request task; each confirmed click replaces it with a new instance.
     */
    public ReserveTask reserveTask;

    public UserProfile user;
    public AppSettings settings;
    public Reservation classInfo;

    public LinearLayout mainLayout;
    public RelativeLayout loadingLayout;

    //Widgets of the Reserve Fragment
    public TextView creditsView;
    public TextView seatView;
    public TextView freeSeatsNo;
    public TextView waitListNo;
    public TextView description;
    public ProgressBar seatProgress;
    public ProgressBar waitProgress;
    public TextView reservedLabel;

    //Data of the Fragment
    public static final int DEFAULT_STATE = 0;
    /**
     * Copied from user.id and sent as the memberId form field.
     */
    public int memberId;
    /**
     * Taken from classInfo.id and sent to the server under the short key "cl".
     */
    public int clubId;
    public int totalSeats;
    public int freeSeats;
    /**
     * Starts as the class's seat and is replaced by the seat in a successful reply. A value above
     * totalSeats is a wait list position: with 20 seats, seat 23 is shown as wait list place 3.
     */
    public int seatNumber;
    /**
     * Stays zero until a successful reply sets it; it is sent as resId only while no reservation
     * is held.
     */
    public int reservationId;
    /**
     * A value of -1 means unlimited credits and is shown as the unlimited text rather than as a
     * number.
     */
    public int credit;
    /**
     * Counts the free wait list places, starting from classInfo.freeWaitlistSeats.
     */
    public int waitListCount;


    public int classId;
    public String classDate;
    /**
     * Either "accept" or "withdrawal", sent as the option field to tell the server which action to
     * take.
     */
    public String option;
    /**
     * The question the confirmation dialog shows; it is swapped whenever the button text is
     * toggled.
     */
    public String confirmText;
    public String className;
    public String classDescription;
    public String seatLabel;
    /**
     * Null means the last request succeeded. It is set by parseResponse or by sendReserveRequest's
     * error handling, and cleared before each new request.
     */
    public String errorMessage;

    /**
     * Reflects the state before a request; onPostExecute flips it only after a successful reply.
     */
    public boolean hasReserved;

    public Button reserveButton;

    public AppUtils networkChecker;

    public ReserveViewModel reserveViewModel;

    public NavController navController;

    /**
     * Requires the arguments bundle to hold "settings", "user" and "class". Every field that
     * updateProgress and updateReserveButton read is set before those two are called at the end.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve, container, false);

        // Every view the layout has to provide
        int[] requiredViews = {R.id.adViewReserve, R.id.changeuser, R.id.classDate, R.id.className, R.id.credits,
                R.id.description, R.id.duration, R.id.exercisesButton, R.id.firstname, R.id.freeSeats,
                R.id.freeSeatsNo, R.id.hasReservedLabel, R.id.progressBar1, R.id.progressBar2, R.id.rclasscolor,
                R.id.rclassimage, R.id.reserveButton, R.id.reserve_loading_layout, R.id.reserve_loading_progressbar,
                R.id.reserve_main_layout, R.id.returnButton, R.id.seat, R.id.trainer, R.id.waitList,
                R.id.waitListNo, R.id.zoomButton};
        // A missing ID throws with its resource name, so a mismatched layout fails while inflating
        // rather than at a later findViewById.
        for (int requiredView : requiredViews) {
            if (ViewFinder.find(requiredView, view) == null) {
                String resourceName = view.getResources().getResourceName(requiredView);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }

        // Checks the network before a request is sent.
        networkChecker = new AppUtils(getContext());
        mainLayout = view.findViewById(R.id.reserve_main_layout);
        loadingLayout = view.findViewById(R.id.reserve_loading_layout);
        settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");
        classInfo = getArguments().getParcelable("class");

        //Widgets of the Reserve Fragment
        TextView membername = view.findViewById(R.id.firstname);
        creditsView = view.findViewById(R.id.credits);
        TextView classNameView = view.findViewById(R.id.className);
        TextView trainer = view.findViewById(R.id.trainer);
        TextView date = view.findViewById(R.id.classDate);
        TextView duration = view.findViewById(R.id.duration);
        seatView = view.findViewById(R.id.seat);
        freeSeatsNo = view.findViewById(R.id.freeSeatsNo);
        waitListNo = view.findViewById(R.id.waitListNo);
        description = view.findViewById(R.id.description);
        seatProgress = view.findViewById(R.id.progressBar1);
        waitProgress = view.findViewById(R.id.progressBar2);
        reservedLabel = view.findViewById(R.id.hasReservedLabel);

        //Class information
        View classColor = view.findViewById(R.id.rclasscolor);
        ImageView classImage = view.findViewById(R.id.rclassimage);
        // The class image loads on the thread pool so the download does not block the main thread.
        new AppUtils.ImageLoadTask(classImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,classInfo.imageUrl);
        memberId = user.id;
        // The colour is stored without the leading "#"; Color.parseColor throws
        // IllegalArgumentException if the result is not a valid colour.
        classColor.setBackgroundColor(Color.parseColor("#" + classInfo.color));
        classId  = classInfo.scheduleId;
        membername.setText(user.firstName);

        //Set the default values to the reserve button and reserving option.
        option = "accept";
        // When the class is already booked, the button text, the option and the confirm text are
        // all switched to the withdrawal forms.
        hasReserved = classInfo.hasReserved;
        String reserveButtonText = getString(R.string.reserve_button);
        confirmText = getString(R.string.reserve_confirm);

        //If user have already reserved for that class, warn the user.
        if (hasReserved) {
            reserveButtonText = getString(R.string.cancel_reserve_text);
            option = "withdrawal";
            confirmText = getString(R.string.reserve_withdraw);
            reservedLabel.setVisibility(View.VISIBLE);
            reservedLabel.requestLayout();
        }

        classDescription = classInfo.description;
        classNameView.setText(classInfo.title);
        className = classInfo.title;
        // An empty trainer name hides the trainer line instead of showing a bare label.
        if (!classInfo.trainer.equals("")) {
            trainer.setText(getResources().getString(R.string.trainer) + ": " + classInfo.trainer);
        } else {
            trainer.setVisibility(View.GONE);
        }
        String startTime = classInfo.startTime;
        classDate = classInfo.date;
        date.setText(classDate + "\n" + startTime);
        description.setText(classDescription);
        duration.setText(getResources().getString(R.string.duration) + " " + classInfo.durationText);
        totalSeats = classInfo.totalSeats;
        seatNumber = classInfo.seat;
        freeSeats = classInfo.freeSeats;
        waitListCount = classInfo.freeWaitlistSeats;
        clubId = classInfo.id;

        seatLabel = getResources().getString(R.string.seat) + " " + seatNumber;
        // With 20 seats and seat 23, the label becomes the wait seats text followed by ": 3".
        if (seatNumber > totalSeats) {
            seatLabel = getResources().getString(R.string.waitSeats) + ": " + (seatNumber - totalSeats);
        }

        //Load the membership credits.
        credit = user.credits;
        String creditsTextValue = String.valueOf(credit);
        if (credit == -1) creditsTextValue = getString(R.string.unlimited);
        String creditsText = getString(R.string.credits_label) + creditsTextValue;
        SpannableString creditsString = new SpannableString(creditsText);

        //If the credit is below or equal to three then the text color is red.
        if (credit <= 3 && credit != -1) {
            // Only the final character is painted red; for credit 2 the span covers just the
            // trailing "2".
            creditsString.setSpan(new ForegroundColorSpan(Color.RED), creditsText.length() - 1, creditsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        creditsView.setText(creditsString);

        seatView.setText(seatLabel);
        // The count is turned into a string because setText(int) would treat the number as a
        // resource ID.
        freeSeatsNo.setText("" + freeSeats);
        waitListNo.setText("" + classInfo.freeWaitlistSeats);

        reserveButton = view.findViewById(R.id.reserveButton);
        Button returnButton = view.findViewById(R.id.returnButton);
        ImageButton changeUserButton = view.findViewById(R.id.changeuser);

        //Widgets Initial Values
        reserveButton.setText(reserveButtonText);

        // The dialog gets this fragment as its listener and the current confirmText, read at click
        // time so later toggles are picked up.
        reserveButton.setOnClickListener(v -> {
            new ReserveDialog(this, confirmText).show(getParentFragmentManager(), "reserve");
        });
        // Members without booking rights never see the button, so onReserveClicked cannot be
        // reached from it.
        if (!user.canReserve) {
            reserveButton.setVisibility(View.GONE);
        }
        returnButton.setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        //Set the exercises button
        Button exercisesButton = view.findViewById(R.id.exercisesButton);
        if (!classInfo.hasExercises) {
            exercisesButton.setVisibility(View.GONE);
        } else {
            exercisesButton.setOnClickListener(v -> {
                // The exercises destination receives the same arguments bundle, including the
                // class.
                Navigation.createNavigateOnClickListener(R.id.nav_exercisesFragment, getArguments()).onClick(v);
            });
        }

        //Set the Zoom Button
        Button zoom = view.findViewById(R.id.zoomButton);
        if (!classInfo.details.active) {
            zoom.setVisibility(View.GONE);
        } else {
            zoom.setOnClickListener(onRequestZoom -> {
                Fragment webFragment = new WebFragment();
                webFragment.setArguments(getArguments());
                // Replacing the host content and adding the transaction to the back stack lets
                // Back return to this screen.
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment_content_main, webFragment).addToBackStack(null).commit();

            });
        }
        //If there are no waitlist Hide the layout.
        if (classInfo.waitlistSeats == 0) {
            waitListNo.setVisibility(View.GONE);
            waitProgress.setVisibility(View.GONE);
            view.findViewById(R.id.waitList).setVisibility(View.GONE);
        }

        //Hide the button if the user can not change users.
        if (!user.canReserveUser) {
            changeUserButton.setVisibility(View.GONE);
        } else {
            // The dialog is handed the class and the logged-in user; followMemberBooking is the
            // method for updating counts after a booking made that way.
            changeUserButton.setOnClickListener(v -> {
                SelectUserDialog selectUserDialog = new SelectUserDialog();
                selectUserDialog.selectedClass = classInfo;
                selectUserDialog.loggedUser = user;
                selectUserDialog.show(getChildFragmentManager(), "popup");
            });
        }
        // Runs after totalSeats, freeSeats and waitListCount are set, since both updates read
        // them.
        updateProgress();
        updateReserveButton();
        AdView adView = view.findViewById(R.id.adViewReserve);
        // Ads are requested only when settings.ads equals 1; any other value hides the ad view.
        if (settings.ads == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is shared with the activity.
        reserveViewModel = new ViewModelProvider(requireActivity()).get(ReserveViewModel.class);
        // Stored for navigation from this screen once the view exists, since it is looked up from
        // the view.
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    //Server Request
    public static void sendReserveRequest(ReserveFragment reserveFragment) throws IOException {

        // Builds the endpoint from the domain string resource, posts the fields and leaves the
        // outcome in the fragment's fields. It runs on the task's background thread.
        URL reserveURL = new URL(reserveFragment.getResources().getString(R.string.domain) + "/mobile/getreserve.php");
        // Read before the request: the user may have left the screen by the time it fails.
        String failedMessage = reserveFragment.getString(R.string.unknown_error_not);

        // This system property turns off HTTP keep-alive for the whole process, so each request
        // opens a fresh connection.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection c = (HttpsURLConnection) reserveURL.openConnection();
        try {

            // The date and time are taken in the Europe/Athens zone, whatever the device's own
            // zone is.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Athens"));

            // Calendar.MONTH counts from zero, hence the +1: day 5 with MONTH 2 is formatted as
            // "05/03" followed by the year.
            String currentDate = String.format("%02d/%02d/%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
            String currentTime = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            // cancelCredit is always sent as 0.
            String parameters = "memberId=" + reserveFragment.memberId + "&classId=" + reserveFragment.classId + "&classDate=" + reserveFragment.classDate + "&currentDate=" + currentDate + "&currentTime=" + currentTime + "&option=" + reserveFragment.option + "&cancelCredit=" + 0 + "&cl=" + reserveFragment.clubId;
            // resId is added only when an earlier reply in this screen returned an ID and no
            // reservation is currently held, as when booking again after a withdrawal.
            if (reserveFragment.reservationId != 0) {
                if (!reserveFragment.hasReserved) {
                    parameters += ("&resId=" + reserveFragment.reservationId);
                }
            }

            c.setRequestProperty("Authorization", "Bearer API_TOKEN");
            c.setReadTimeout(10000);
            c.setConnectTimeout(10000);
            c.setRequestMethod("POST");
            c.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            c.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // writeBytes writes one byte per character, so the string length equals the number of
            // bytes sent.
            c.setRequestProperty("Content-Length", Integer.toString(parameters.length()));

            // A redirect is not followed; the reply is read as the body that comes back.
            c.setInstanceFollowRedirects(false);
            c.setUseCaches(false);
            c.setDoOutput(true);

            //Send the request parameters to the server
            DataOutputStream wr = new DataOutputStream(c.getOutputStream());
            wr.writeBytes(parameters);
            wr.flush();
            wr.close();

            // For an error status, getInputStream throws an IOException; the outer catch turns it
            // into the generic message.
            BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));

            //Read the response
            try {
                reserveFragment.parseResponse(r);
            } catch (Exception e) {
                e.printStackTrace();
                reserveFragment.errorMessage = failedMessage;
            }
        } catch (Exception e) {
            reserveFragment.errorMessage = failedMessage;
        }finally {
            // The connection is released on success and on every caught failure.
            c.disconnect();
        }
    }

    //This class creates an async task referring to the ReserveFragment to send a reservation request to the server.
    @SuppressLint("StaticFieldLeak")
    public final class ReserveTask extends AsyncTask<String, Void, Boolean> {

        ReserveTask() {
        }

        /**
         * Runs the request off the main thread. It returns true on each path; the result is
         * carried by errorMessage and the other fields instead.
         */
        @Override
        public final Boolean doInBackground(String... strings) {

            try {
                sendReserveRequest(ReserveFragment.this);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Runs on the main thread after the request. On success it updates the counts, labels and
         * button, requires the ViewModel's user to hold a value (otherwise it throws
         * NullPointerException), copies the new credits into it and passes the user to
         * MainActivity.updateUser.
         */
        @Override
        public final void onPostExecute(final Boolean success) {
            // The user may have left the screen before the answer came.
            if (!isAdded()) return;

            mainLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

            // On failure only a toast is shown; counts, labels and hasReserved stay as they were.
            if (errorMessage != null) {

                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();

            } else {

                // Withdrawal path. A wait list seat frees one wait list place and keeps freeSeats
                // at 0; a normal seat frees one seat.
                if (hasReserved) {

                    if (seatNumber > totalSeats) {
                        freeSeats = 0;
                        waitListCount += 1;
                    } else {

                        freeSeats += 1;
                    }
                    hasReserved = false;
                    reservedLabel.setVisibility(View.GONE);

                } else {

                    // Booking path, using the seat the server just assigned. A wait list seat uses
                    // up one wait list place; a normal seat takes one free seat and resets the
                    // wait list count to the class's original figure.
                    if (seatNumber > totalSeats) {
                        waitListCount -= 1;
                        freeSeats = 0;
                    } else {
                        freeSeats -= 1;
                        if (waitListCount != classInfo.freeWaitlistSeats) {
                            waitListCount = classInfo.freeWaitlistSeats;
                        }

                    }
                    hasReserved = true;
                    reservedLabel.setVisibility(View.VISIBLE);


                }
                updateProgress();
                freeSeatsNo.setText("" + freeSeats);
                waitListNo.setText("" + waitListCount);
                // The text is toggled by comparing it with the reserve string, and only when a
                // seat number is known.
                if (seatNumber > 0) {
                    if (getString(R.string.reserve_button).equals(reserveButton.getText().toString())) {
                        reserveButton.setText(getResources().getString(R.string.cancel_reserve_text));
                        confirmText = getString(R.string.reserve_withdraw);
                    } else {
                        reserveButton.setText(getResources().getString(R.string.reserve_button));
                        confirmText = getString(R.string.reserve_confirm);
                    }

                }
                // Must follow the text change, because updateReserveButton decides by reading the
                // button's current text.
                updateReserveButton();
                seatLabel = getResources().getString(R.string.seat) + " " + seatNumber;
                if (seatNumber > totalSeats)
                    seatLabel = getResources().getString(R.string.waitSeats) + ": " + (seatNumber - totalSeats);
                //Update Layout.
                String creditsText = "" + credit;
                // Unlike onCreateView, a count that is not low is painted black across all of its
                // digits.
                if (credit == -1) creditsText = getString(R.string.unlimited);
                String creditsLabel = getResources().getString(R.string.credits_label) + creditsText;
                SpannableString creditsString = new SpannableString(creditsLabel);
                if (credit <= 3 && credit != -1) {
                    creditsString.setSpan(new ForegroundColorSpan(Color.RED), creditsLabel.length() - 1, creditsLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    creditsString.setSpan(new ForegroundColorSpan(Color.BLACK), creditsLabel.length() - creditsText.length(), creditsLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                creditsView.setText(creditsString);
                seatView.setText(seatLabel);

                //Finally inform the MainActivity for the change.
                Objects.requireNonNull(reserveViewModel.user.getValue()).credits = user.credits;
                ((MainActivity) requireActivity()).updateUser(user);
            }

        }

    }


    //Help methods

    /** A member booked (or cancelled) a place through SelectUserDialog: the seat or waitlist counts follow. */
    public final void followMemberBooking(boolean booked, int seat) {
        // A seat above totalSeats changes the wait list count instead of the seat count: with 10
        // seats, booking seat 12 lowers waitListCount by one.
        if (seat > totalSeats) {
            waitListCount += booked ? -1 : 1;
        } else {
            freeSeats += booked ? -1 : 1;
        }
        updateProgress();
        freeSeatsNo.setText("" + freeSeats);
        waitListNo.setText("" + waitListCount);
    }

    /**
     * freeSeats is clamped to totalSeats so the used-seat bar cannot go below zero: with 20 seats
     * and 5 free, (20 - 5) * 100 / 20 gives 75.
     */
    public final void updateProgress() {
        if (freeSeats > totalSeats) {
            freeSeats = totalSeats;
        }
        int seatProgressValue = (totalSeats - freeSeats) * 100 / totalSeats;
        int levelMax = classInfo.waitlistSeats;
        // A waitlistSeats of zero means there is no wait list, so the divisor is raised to one to avoid
        // dividing by zero. The bar is hidden in that case anyway.
        if (levelMax == 0) levelMax = 1;
        // The wait list bar shows how much of the wait list is used: with 10 places and 4 entries,
        // (10 - 4) * 100 / 10 gives 60.
        int waitListProgress = (classInfo.waitlistSeats - waitListCount) * 100 / levelMax;
        seatProgress.setProgress(seatProgressValue);
        waitProgress.setProgress(waitListProgress);
    }

    /**
     * Reads classInfo.reservationCount, which this screen only ever reads, so the full check
     * follows the snapshot passed in the arguments.
     */
    public final void updateReserveButton() {

        // When the reservation count equals waitlistSeats plus totalSeats, the class is treated as full. The
        // button is disabled only while it still shows the reserve text.
        if (classInfo.reservationCount == (classInfo.waitlistSeats + classInfo.totalSeats)) {
            //No reserve button

            if (getString(R.string.reserve).equals(reserveButton.getText().toString())) {
                reserveButton.setEnabled(false);
                reservedLabel.setVisibility(View.VISIBLE);
                reservedLabel.setText(R.string.no_more_seats);
                description.setText(classDescription);
                reservedLabel.requestLayout();

            }

        } else if (!reserveButton.isEnabled()) {
            // Re-enables a button disabled by an earlier full check once the count no longer marks
            // the class as full.
            reserveButton.setEnabled(true);
        }

    }

    //Called when user clicks on the reserve button.
    @Override
    public final void onReserveClicked() {
        // The option is worked out again from hasReserved, because a finished request may have
        // flipped it since the screen opened.
        if(hasReserved){
            option = "withdrawal";
        } else {
            option = "accept";
        }
        // With no network, a toast is shown and nothing else changes, so the screen stays usable.
        if (!networkChecker.isNetworkAvailable()) {

            Toast.makeText(requireContext(), getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
        } else {
            // The main layout is hidden while the request runs, which also stops a second tap from
            // starting another task. A message left by an earlier request is cleared.
            errorMessage = null;
            mainLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // A new task is created each time because an AsyncTask instance can only be executed
            // once.
            reserveTask = new ReserveTask();
            reserveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /* Parsing server response */

    public final void parseResponse(BufferedReader rd) throws IOException, JSONException {

        // Reads the whole body, joining the lines without separators, before parsing it as one
        // JSON object.
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
            stringBuilder.append(line);
        }
        JSONObject resultReserve = new JSONObject(stringBuilder.toString());

        // The result is compared as an Object, so only the exact string "success" takes the
        // success branch.
        Object resultCheck = resultReserve.get("result");
        if (resultCheck.equals("success")) {
            JSONObject reservation = (JSONObject) resultReserve.get("reservation");
            // A successful reply must contain reservation.id, seat and credits; if any is missing
            // a JSONException is thrown, which sendReserveRequest turns into the generic message.
            reservationId = reservation.getInt("id");
            seatNumber = reservation.getInt("seat");
            credit = reservation.getInt("credits");
            // Storing the balance on user lets onPostExecute pass the same object on to the
            // ViewModel and the activity.
            user.credits = credit;
        } else {
            // The server's message becomes the toast text; a reply without "message" throws and is
            // handled as a generic failure.
            errorMessage = resultReserve.get("message").toString();
        }
        rd.close();
    }

}
