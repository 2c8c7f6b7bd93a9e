/*
 * Form for adding a class to the schedule, or for editing one when a Reservation arrives in the
 * arguments under "class". onCreateView checks that each required view exists, prefills the form
 * in edit mode and starts two DataLoadTasks that fetch the trainer and class lists. fetchList
 * hands each response to parseResponse, which fills the lists and the row to preselect;
 * onPostExecute then binds the spinners on the main thread. A kind 2 task runs saveSchedule, whose
 * response parseResponse copies into scheduleItem. errorMessage is the one channel from the
 * background methods to onPostExecute, which shows and clears it.
 */
package gr.zallatro.rtpulse.ui.calendar;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import listeners.SaveClassClickListener;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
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

import views.ViewFinder;

import app.media.AppUtils;

import app.model.api.ClassType;
import app.model.api.Reservation;
import app.model.api.UserProfile;

public class EditClassFragment extends Fragment {

    public static final int defaultIndex = 0;
    /**
     * Written on the worker thread by fetchList, saveSchedule and parseResponse, then shown and
     * reset to null in onPostExecute; null means no failure.
     */
    public String errorMessage;
    /**
     * Filled by parseResponse in response order and handed straight to the spinner adapters, so
     * index i in a list is spinner row i.
     */
    public ArrayList<UserProfile> trainers;
    public ArrayList<ClassType> classes;
    public Spinner trainerSpinner;
    public Spinner classSpinner;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public CheckBox weeklyCheckBox;
    public EditText seatsField;
    public ScrollView contentLayout;
    public RelativeLayout loadingLayout;
    /**
     * Rows to preselect: the position of the trainer and class matching scheduleItem, or 0 when
     * adding or when nothing matches.
     */
    public int trainerSelection;
    public int classSelection;
    public AppUtils connectionChecker;
    public DataLoadTask loadTask;

    public UserProfile user;
    /**
     * Null means add mode; any non-null value makes saveSchedule send an edit.
     */
    public Reservation scheduleItem;

    /**
     * kind selects the job: 0 loads trainers, 1 loads classes, 2 saves the form; tableName is only
     * read for the loads.
     */
    @SuppressLint("StaticFieldLeak")
    public final class DataLoadTask extends AsyncTask<String, Void, Boolean> {

        public int kind;
        public String tableName;

        public DataLoadTask(int kind, String tableName) {
            this.kind = kind;
            this.tableName = tableName;
        }

        @Override
        public final Boolean doInBackground(String... params) {
            // Runs on AsyncTask's worker thread; everything it writes on the fragment is read
            // later by onPostExecute on the main thread.
            try {
                if (this.kind == 2) {
                    // The kind is passed on as the dataType that parseResponse branches on.
                    saveSchedule(EditClassFragment.this, this.kind);
                } else {
                    fetchList(this.kind, EditClassFragment.this, this.tableName);
                }
            } catch (IOException e) {
                // Only URL or connection setup can throw IOException here; these failures are
                // printed but leave errorMessage unchanged.
                e.printStackTrace();
            }
            // Always true; network and parse failures leave errorMessage, so onPostExecute runs for
            // every outcome.
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // The user may have left the form before the answer came.
            if (!isAdded()) return;
            // A list that failed to load says so; the save (kind 2) shows its own message below.
            if (this.kind != 2 && errorMessage != null) {
                showToast(errorMessage);
                // Cleared at once so the next task's onPostExecute does not show it again.
                errorMessage = null;
            }
            if (this.kind == 0) {
                ArrayAdapter<UserProfile> adapter = new ArrayAdapter<>(requireActivity(),
                        android.R.layout.simple_spinner_item, trainers);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // trainerSelection was set by parseResponse during this same task, before this
                // runs on the main thread, and the selection follows the adapter so that row
                // exists.
                trainerSpinner.setAdapter(adapter);
                trainerSpinner.setSelection(trainerSelection);
            } else if (this.kind == 1) {
                ArrayAdapter<ClassType> classesAdapter = new ArrayAdapter<>(requireActivity(),
                        android.R.layout.simple_spinner_item, classes);

                classesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                classSpinner.setAdapter(classesAdapter);
                classSpinner.setSelection(classSelection);
                // The form appears once the class list is bound; execute queues tasks on
                // AsyncTask's serial executor, so the trainer task started first has already
                // finished.
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            } else if (this.kind == 2) {
                if (errorMessage != null) {
                    showToast(errorMessage);
                    errorMessage = null;
                }
                else {
                    // Shown whenever errorMessage stayed null, which parseResponse also allows for
                    // a reply whose result is neither success nor failed.
                    showToast(getResources().getString(R.string.save_class));
                }
                // Hides any soft keyboard on this window, then brings the form back in place of
                // the loading layout.
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(requireActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts table=<tableName> to the data endpoint and lets parseResponse fill the list for
     * dataType; any exception during the request leaves the generic unknown-error text in
     * errorMessage.
     */
    public static void fetchList(int dataType, EditClassFragment fragment, String tableName) throws IOException {
        URL url = new URL(fragment.getResources().getString(R.string.domain) + "/mobile/data/get.php");
        // Read before the request: the user may have left the screen by the time it fails.
        String failedMessage = fragment.getString(R.string.unknown_error_not);
        String parameters;
        // A process-wide property: it stops HTTP connection reuse for every later connection, not
        // only this one.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        try {
            parameters = "table=" + tableName;
            httpsURLConnection.setRequestProperty("Authorization", "Bearer RTToken");
            // List loads wait up to 10 s to connect and 10 s per read, longer than the 4 s used
            // for a save.
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            httpsURLConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // Matches the bytes sent because writeBytes writes one byte per char.
            httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(parameters.length()));
            httpsURLConnection.setInstanceFollowRedirects(false);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoOutput(true);
            DataOutputStream dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
            dataOutputStream.writeBytes(parameters);
            dataOutputStream.flush();
            dataOutputStream.close();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
            // For list loads parseResponse reads the body to the end and closes the reader.
            fragment.parseResponse(bufferedReader, dataType);
        } catch (Exception ignored) {
            fragment.errorMessage = failedMessage;
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Builds the add or edit request from the form widgets and posts it; the outcome reaches
     * onPostExecute only through errorMessage and scheduleItem.
     */
    public static void saveSchedule(EditClassFragment fragment, int dataType) throws IOException {
        // Without a network nothing is sent; onPostExecute for kind 2 shows the message.
        if (!fragment.connectionChecker.isNetworkAvailable()) {
            fragment.errorMessage = fragment.getResources().getString(R.string.no_internet_access);
            return;
        }
        URL url = new URL(fragment.getResources().getString(R.string.domain) + "/mobile/schedule/edit.php");
        String failedMessage = fragment.getString(R.string.unknown_error_not);
        String parameters;
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        try {
            // Add unless the form holds a schedule item, whether it came from the arguments or
            // from an earlier successful save.
            String action = "add";
            String extraParameters = "";
            if (fragment.scheduleItem != null) {
                action = "edit";
                // In edit mode the previous date, time and trainer go along with the new values;
                // the schedule id travels in the scheduleId field, which parseResponse fills from
                // the server's "ID".
                extraParameters = "&token=" + fragment.user.sessionToken
                        + "&scheduleId=" + fragment.scheduleItem.scheduleId
                        + "&prevsdate=" + fragment.scheduleItem.date
                        + "&prevtime=" + fragment.scheduleItem.startTime
                        + "&prevtrainer=" + URLEncoder.encode(fragment.scheduleItem.trainer, "UTF-8");
            }

            httpsURLConnection.setRequestProperty("Authorization", "Bearer RTToken");
            // Spinner positions index straight into the lists, so both lists must have finished
            // loading; an empty list makes get throw, and the catch below reports that.
            ClassType selectedClass = fragment.classes.get(fragment.classSpinner.getSelectedItemPosition());
            UserProfile selectedTrainer = fragment.trainers.get(fragment.trainerSpinner.getSelectedItemPosition());
            // Date text is day/month/year without padding, and DatePicker months are 0-based: day
            // 5 with month index 2 gives 5/3/ followed by the year.
            String selectedDate = fragment.datePicker.getDayOfMonth() + "/" + (fragment.datePicker.getMonth() + 1) + "/" + fragment.datePicker.getYear();
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Athens"));
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // YEAR, MONTH and DAY_OF_MONTH are set last, so Calendar resolves the picked date from
            // them and DAY_OF_WEEK below is that day's weekday.
            calendar.set(fragment.datePicker.getYear(), fragment.datePicker.getMonth(), fragment.datePicker.getDayOfMonth());
            // Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 and mapping
            // Sunday's 0 to 7 gives Monday 1 through Sunday 7, so a Saturday gives 6.
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (day == 0) {
                day = 7;
            }
            String startTime;
            // getHour and getMinute exist from API 23; older versions need the deprecated
            // getCurrentHour and getCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Zero-padded 24-hour text, so hour 9 minute 5 gives 09:05, the same HH:mm shape
                // onCreateView splits when prefilling.
                startTime = String.format("%02d:%02d", fragment.timePicker.getHour(), fragment.timePicker.getMinute());
            } else {
                startTime = String.format("%02d:%02d", fragment.timePicker.getCurrentHour(), fragment.timePicker.getCurrentMinute());
            }

            // weekly goes as the text true or false and seats as whatever the field holds;
            // extraParameters is empty when adding.
            parameters = "action=" + action
                    + "&classId=" + selectedClass.id
                    + "&sdate=" + selectedDate
                    + "&day=" + day
                    + "&time=" + startTime
                    + "&weekly=" + fragment.weeklyCheckBox.isChecked()
                    + "&seats=" + fragment.seatsField.getText()
                    + "&trainerId=" + selectedTrainer.id
                    + extraParameters;

            httpsURLConnection.setReadTimeout(4000);
            httpsURLConnection.setConnectTimeout(4000);
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            httpsURLConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(parameters.length()));
            httpsURLConnection.setInstanceFollowRedirects(false);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoOutput(true);
            DataOutputStream dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
            dataOutputStream.writeBytes(parameters);
            dataOutputStream.flush();
            dataOutputStream.close();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
            // On success parseResponse overwrites scheduleItem with the server's copy of the saved
            // class.
            fragment.parseResponse(bufferedReader, dataType);
        } catch (Exception ignored) {
            // Any failure from here back to the widget reads, including timeouts, leaves the
            // generic error text.
            fragment.errorMessage = failedMessage;
        } finally {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Reads the whole response into one string and parses it as a JSON object. For dataType above
     * 1 it reads a save result; otherwise it treats every top-level value as one record and
     * appends it to trainers (0) or classes (1).
     */
    public final void parseResponse(BufferedReader bufferedReader, int dataType) throws IOException {
        JSONObject json;
        String line;
        Iterator<String> keys;
        JSONObject item;
        StringBuilder responseOutput = new StringBuilder();

        // Lines are joined without separators; JSON does not need the newlines.
        while ((line = bufferedReader.readLine()) != null) {
            responseOutput.append(line);
        }

        try {
            json = new JSONObject(responseOutput.toString());
            // Kinds 0 and 1 are list loads; 2 is the save.
            if (dataType > 1) {
                if (json.get("result").equals("success")) {
                    JSONObject classData = (JSONObject) json.get("schedule");
                    // A class just added becomes the form's item, so a second Save edits it.
                    if (scheduleItem == null) {
                        scheduleItem = new Reservation();
                    }
                    // Schedule fields are stored in Reservation fields with other names: ID in
                    // scheduleId, TRAINERID in trainerId, TRAINER in trainer, DAY in day, SEATS
                    // in totalSeats, WEEKLY in oneOff. The edit form and the edit request read
                    // them back in this same layout.
                    scheduleItem.scheduleId = classData.getInt("ID");
                    scheduleItem.date = classData.getString("SDATE");
                    scheduleItem.durationText = classData.getString("DURATION");
                    scheduleItem.id = classData.getInt("CLASSID");
                    scheduleItem.trainerId = classData.getInt("TRAINERID");
                    scheduleItem.trainer = classData.getString("TRAINER");
                    scheduleItem.title = classData.getString("NAME");
                    scheduleItem.day = classData.getInt("DAY");
                    scheduleItem.totalSeats = classData.getInt("SEATS");
                    // oneOff is true when WEEKLY is anything but 1 (a class held once), so the form
                    // ticks the weekly box from its negation.
                    scheduleItem.oneOff = (classData.getInt("WEEKLY") != 1);
                } else if (json.get("result").equals("failed")) {
                    // The server's own message is shown as is in the toast.
                    errorMessage = json.getString("message");
                }
                return;
            } else {
                int id = 0;
                // id counts keys in iteration order, which Android's JSONObject keeps as in the
                // response text, and becomes the spinner row of the matching record.
                for (keys = json.keys(); keys.hasNext(); id++) {
                    line = keys.next();
                    try {
                        // A value that is not an object throws ClassCastException, which neither
                        // catch here covers; it reaches the catch in fetchList and reports the
                        // load as failed.
                        item = (JSONObject) json.get(line);

                        if (dataType == 0) {
                            if (scheduleItem != null) {
                                // In edit mode trainerId holds the trainer id, so the matching
                                // trainer becomes the preselected spinner row.
                                if (scheduleItem.trainerId == item.getInt("ID")) {
                                    trainerSelection = id;
                                }
                            }
                            trainers.add(UserProfile.fromJson(item));
                        } else if (dataType == 1) {
                            if (scheduleItem != null) {
                                // Edit mode matches on id, which holds the class id because
                                // parseResponse stores CLASSID there.
                                if (scheduleItem.id == item.getInt("ID")) {
                                    classSelection = id;
                                }
                            }
                            classes.add(ClassType.fromJson(item));
                        }
                    } catch (JSONException e) {
                        // A JSONException from this record, such as a missing ID in edit mode,
                        // skips only this record and the loop goes on.
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing result or schedule key lands here; only a save reports
            // it, so a bad list response just leaves that spinner empty without a message.
            if (dataType > 1) {
                errorMessage = getString(R.string.unknown_error_not);
            }
        }
        bufferedReader.close();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_edit_class, container, false);
        // Each required view is looked up in turn with i holding the id being checked, so the
        // exception at the end names the first missing one; the found views only serve this check,
        // and the fields below look them up again.
        int i = R.id.class_date;
        TextView classDate = (TextView) ViewFinder.find(R.id.class_date, root);
        if (classDate != null) {
            i = R.id.class_datePicker;
            DatePicker classDatePicker = (DatePicker) ViewFinder.find(R.id.class_datePicker, root);
            if (classDatePicker != null) {
                i = R.id.class_label;
                TextView classLabel = (TextView) ViewFinder.find(R.id.class_label, root);
                if (classLabel != null) {
                    i = R.id.class_save_button;
                    Button classSaveButton = (Button) ViewFinder.find(R.id.class_save_button, root);
                    if (classSaveButton != null) {
                        i = R.id.class_seats;
                        EditText classSeats = (EditText) ViewFinder.find(R.id.class_seats, root);
                        if (classSeats != null) {
                            i = R.id.class_spinner;
                            Spinner classSpinner = (Spinner) ViewFinder.find(R.id.class_spinner, root);
                            if (classSpinner != null) {
                                i = R.id.class_time_label;
                                TextView classTimeLabel = (TextView) ViewFinder.find(R.id.class_time_label, root);
                                if (classTimeLabel != null) {
                                    i = R.id.class_timePicker;
                                    TimePicker classTimePicker = (TimePicker) ViewFinder.find(R.id.class_timePicker, root);
                                    if (classTimePicker != null) {
                                        i = R.id.class_weekly_checkBox;
                                        CheckBox classWeeklyCheckBox = (CheckBox) ViewFinder.find(R.id.class_weekly_checkBox, root);
                                        if (classWeeklyCheckBox != null) {
                                            i = R.id.edit_class_loading_layout;
                                            RelativeLayout editClassLoadingLayout = (RelativeLayout) ViewFinder.find(R.id.edit_class_loading_layout, root);
                                            if (editClassLoadingLayout != null) {
                                                i = R.id.edit_class_loading_prograssbar;
                                                ProgressBar editClassLoadingPrograssBar = (ProgressBar) ViewFinder.find(R.id.edit_class_loading_prograssbar, root);
                                                if (editClassLoadingPrograssBar != null) {
                                                    i = R.id.edit_class_main_layout;
                                                    LinearLayout editClassMainLayout = (LinearLayout) ViewFinder.find(R.id.edit_class_main_layout, root);
                                                    if (editClassMainLayout != null) {
                                                        i = R.id.edit_class_top_layout;
                                                        ScrollView editClassTopLayout = (ScrollView) ViewFinder.find(R.id.edit_class_top_layout, root);
                                                        if (editClassTopLayout != null) {
                                                            // The layout root must be a RelativeLayout for this
                                                            // cast.
                                                            RelativeLayout rootView = (RelativeLayout) root;
                                                            i = R.id.seats_label;
                                                            TextView seatsLabel = (TextView) ViewFinder.find(R.id.seats_label, root);
                                                            if (seatsLabel != null) {
                                                                i = R.id.trainer_label;
                                                                TextView trainerLabel = (TextView) ViewFinder.find(R.id.trainer_label, root);
                                                                if (trainerLabel != null) {
                                                                    i = R.id.trainer_spinner;
                                                                    Spinner trainerSpinner = (Spinner) ViewFinder.find(R.id.trainer_spinner, root);
                                                                    if (trainerSpinner != null) {

                                                                        contentLayout = rootView.findViewById(R.id.edit_class_top_layout);
                                                                        loadingLayout = rootView.findViewById(R.id.edit_class_loading_layout);

                                                                        connectionChecker = new AppUtils(requireActivity());
                                                                        errorMessage = null;
                                                                        // "user" is read only for its session token in edit
                                                                        // requests; "class" is absent when adding.
                                                                        user = getArguments().getParcelable("user");
                                                                        scheduleItem = getArguments().getParcelable("class");

                                                                        // Fresh lists each time the view is built, so a
                                                                        // recreated view does not append a second copy of
                                                                        // the records.
                                                                        trainers = new ArrayList<>();
                                                                        classes = new ArrayList<>();
                                                                        trainerSelection = 0;
                                                                        classSelection = 0;
                                                                        // The form stays hidden behind the loading layout
                                                                        // until the class list arrives in onPostExecute.
                                                                        contentLayout.setVisibility(View.GONE);
                                                                        loadingLayout.setVisibility(View.VISIBLE);
                                                                        this.trainerSpinner = rootView.findViewById(R.id.trainer_spinner);
                                                                        this.classSpinner = rootView.findViewById(R.id.class_spinner);
                                                                        seatsField = rootView.findViewById(R.id.class_seats);
                                                                        datePicker = rootView.findViewById(R.id.class_datePicker);
                                                                        timePicker = rootView.findViewById(R.id.class_timePicker);
                                                                        weeklyCheckBox = rootView.findViewById(R.id.class_weekly_checkBox);
                                                                        // 24-hour mode matches the HH:mm text sent by
                                                                        // saveSchedule and split below.
                                                                        timePicker.setIs24HourView(true);
                                                                        Button saveClassButton = rootView.findViewById(R.id.class_save_button);

                                                                        if (scheduleItem != null) { // Edit mode: prefill the form
                                                                            seatsField.setText(String.valueOf(scheduleItem.totalSeats));
                                                                            String[] dateParts = scheduleItem.date.split("/");
                                                                            // scheduleItem.date must read day/month/year with
                                                                            // numeric parts, the layout saveSchedule sends; a
                                                                            // month part of 3 becomes DatePicker index 2, and a
                                                                            // missing or non-numeric part throws out of
                                                                            // onCreateView.
                                                                            datePicker.updateDate(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0]));
                                                                            // startTime must be H:mm or HH:mm; a non-numeric
                                                                            // part throws NumberFormatException here.
                                                                            String[] timeParts = scheduleItem.startTime.split(":");
                                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                                timePicker.setHour(Integer.parseInt(timeParts[0]));
                                                                            } else {
                                                                                timePicker.setCurrentHour(Integer.valueOf(timeParts[0]));
                                                                            }
                                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                                timePicker.setMinute(Integer.parseInt(timeParts[1]));
                                                                            } else {
                                                                                timePicker.setCurrentMinute(Integer.valueOf(timeParts[1]));
                                                                            }
                                                                            weeklyCheckBox.setChecked(!scheduleItem.oneOff);
                                                                        }

                                                                        // Table names are sent as given, for example
                                                                        // table=TRAINERS; the kinds 0 and 1 decide which
                                                                        // list parseResponse fills.
                                                                        new DataLoadTask(0, "TRAINERS").execute();
                                                                        new DataLoadTask(1, "Class").execute();

                                                                        saveClassButton.setOnClickListener(new SaveClassClickListener(this));

                                                                        return rootView;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i still holds the id of the first view that was not found.
        String missingId = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
