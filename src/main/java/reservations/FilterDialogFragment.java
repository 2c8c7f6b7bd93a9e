/*
 * Builds the course filter dialog for a CoursesFragment: room, class and trainer spinners plus an
 * hour range bar. Each list is headed by an "all" entry with id 0, and the selections are restored
 * from the fragment's last filters. Hours travel as "HH:MM" text and are converted to minutes for
 * the bar by parseMinutes and back by formatMinutes. applyFilters writes the choices back to the
 * fragment, starts a new classes fetch and refreshes its calendar. The spinner and text view
 * fields are assigned in onCreateDialog, which must run before applyFilters.
 */
package reservations;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.model.api.ClassType;
import app.model.api.NamedId;
import app.model.api.UserProfile;

import seekbar.HoursRangeListener;

import com.ianpinto.androidrangeseekbar.rangeseekbar.RangeSeekBar;

import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;
import gr.zallatro.thebrick.R;

import java.util.ArrayList;

public final class FilterDialogFragment extends DialogFragment {

    /**
     * Source of the lists and hour bounds shown, and destination of the applied filters.
     */
    public final CoursesFragment fragment;

    /**
     * Filled in onCreateDialog with the "all" entry first, so spinner position 0 holds that entry.
     */
    public final ArrayList<ClassType> classes;
    public final ArrayList<NamedId> rooms;
    public final ArrayList<UserProfile> trainers;

    public Spinner roomSpinner, classSpinner, trainerSpinner;
    public TextView minTimeView, maxTimeView;

    public FilterDialogFragment(CoursesFragment fragment) {
        this.fragment = fragment;
        this.trainers = new ArrayList<>();
        this.rooms = new ArrayList<>();
        this.classes = new ArrayList<>();
    }

    // Conversion method
    public static int parseMinutes(String hours){
        // "07:30" gives 7*60+30 = 450. Text without a colon throws ArrayIndexOutOfBoundsException,
        // and non-digits throw NumberFormatException.
        String[] chunks = hours.split(":");
        return Integer.parseInt(chunks[0])*60+Integer.parseInt(chunks[1]);
    }

    // Conversion method
    @SuppressLint("DefaultLocale")
    public static String formatMinutes(int totalMinutes){
        // 450 gives 7 and 30, shown as "07:30". Hours are not wrapped, so 1500 gives "25:00".
        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;
        return String.format("%02d", hours)+":"+String.format("%02d", minutes);
    }

    // Passes the selected filters to the courses fragment and reloads its classes
    public final void applyFilters(){
        // The hours are read back from the text views, in the same "HH:MM" form the user sees.
        String[] hours = new String[] { minTimeView.getText().toString(), maxTimeView.getText().toString() };
        // Each selected item is cast to its list type; the "all" entries give id 0.
        fragment.filterRoomId = ((NamedId) roomSpinner.getSelectedItem()).id;
        fragment.filterClassId = ((ClassType) classSpinner.getSelectedItem()).id;
        fragment.filterTrainerId = ((UserProfile) trainerSpinner.getSelectedItem()).id;
        fragment.filterHours = hours;
        // A new AsyncFetchTask is made each time, since an AsyncTask can run only once. The
        // thread-pool executor lets it run alongside other tasks.
        fragment.classesTask = fragment.new AsyncFetchTask(0);
        fragment.classesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        // Refresh the calendar
        fragment.calendarView.refresh();
        fragment.animateFilterButton(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Inflated with no parent, because the AlertDialog hosts it through setView.
        View filtersPopup = requireActivity().getLayoutInflater().inflate(R.layout.popupfilters, null);

        roomSpinner = filtersPopup.findViewById(R.id.roomFilter);
        RangeSeekBar hoursBar = filtersPopup.findViewById(R.id.hoursFilter);
        classSpinner = filtersPopup.findViewById(R.id.filterClassSpinner);
        trainerSpinner = filtersPopup.findViewById(R.id.trainerFilter);

        minTimeView = filtersPopup.findViewById(R.id.minTimeFilter);
        maxTimeView = filtersPopup.findViewById(R.id.maxTimeFilter);

        rooms.add(new NamedId(0, requireActivity().getResources().getString(R.string.all_rooms)));
        rooms.addAll(fragment.rooms);
        // Convert the min/max hours into minutes
        String[] hours = fragment.hours;

        // Full bounds of the bar from the fragment's hours pair; for example, "08:00" and "22:00"
        // give 480 and 1320.
        int min = parseMinutes(hours[0]);
        int max = parseMinutes(hours[1]);

        classes.add(new ClassType(getResources().getString(R.string.all_classes), 0, 0));
        classes.addAll(fragment.classTypes);

        UserProfile allTrainers = new UserProfile();
        allTrainers.id = 0;
        allTrainers.firstName = getResources().getString(R.string.all_trainers);
        allTrainers.lastName = "";
        trainers.add(allTrainers);
        trainers.addAll(fragment.trainers);

        // Restore the last filter values
        String[] filterHours = fragment.filterHours;

        // The selected values come from the last applied filterHours, which must already be a
        // two-element "HH:MM" array.
        minTimeView.setText(filterHours[0]);
        maxTimeView.setText(filterHours[1]);
        hoursBar.setRangeValues(min, max);
        hoursBar.setSelectedMinValue(parseMinutes(filterHours[0]));
        hoursBar.setSelectedMaxValue(parseMinutes(filterHours[1]));
        hoursBar.setOnRangeSeekBarChangeListener(new HoursRangeListener(this));

        filtersPopup.findViewById(R.id.closeFiltersButton).setOnClickListener(new DismissOrEditProfileListener(this, 0));
        filtersPopup.findViewById(R.id.applyFiltersButton).setOnClickListener(new ApplyOrShowListener(this, 0));
        // The clear button gets the full bounds, so it can reset both the bar and the text views
        // to them.
        filtersPopup.findViewById(R.id.clearFiltersButton).setOnClickListener(new ClearFiltersClickListener(this, min, max, hoursBar));

        // Update the filter views with recovered values
        ArrayAdapter<NamedId> roomSpinnerArrayAdapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, rooms);
        roomSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roomSpinner.setAdapter(roomSpinnerArrayAdapter);
        // The room to restore is found by indexOf with a probe NamedId that carries filterRoomId
        // and an empty name, so the match goes through NamedId's equals.
        roomSpinner.setSelection(rooms.indexOf(new NamedId(fragment.filterRoomId, "")));

        ArrayAdapter<ClassType> classTypeAdapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, classes);
        classTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classTypeAdapter);
        // Same probe lookup for the class type, using filterClassId.
        classSpinner.setSelection(classes.indexOf(new ClassType("", fragment.filterClassId, 0)));

        ArrayAdapter<UserProfile> trainerSpinnerArrayAdapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, trainers);
        trainerSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trainerSpinner.setAdapter(trainerSpinnerArrayAdapter);

        // Probe trainer that carries only the filtered id, for the indexOf lookup below.
        UserProfile filterTrainer = new UserProfile();
        filterTrainer.id = fragment.filterTrainerId;
        filterTrainer.firstName = "";
        filterTrainer.lastName = "";

        trainerSpinner.setSelection(trainers.indexOf(filterTrainer));

        // The inflated view becomes the whole dialog content; the builder adds no title or
        // buttons.
        builder.setView(filtersPopup);
        // Create the AlertDialog object
        return builder.create();
    }
}
