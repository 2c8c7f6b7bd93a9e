/*
 * Builds one exercise_list_item row for each Exercise in the list, filling the name, duration,
 * break, repeat count and description fields. Any field whose value is empty or zero has its whole
 * section removed from the row's top layout, rather than being left blank.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.zallatro.thebrick.R;

import java.util.ArrayList;

import app.model.api.Exercise;

public final class ExerciseAdapter extends ArrayAdapter<Exercise> {

    /**
     * This is the same list given to ArrayAdapter, so positions here match the items ArrayAdapter
     * counts.
     */
    public final ArrayList<Exercise> exercises;
    public final Context context;
    public final int layoutId;

    public ExerciseAdapter(Context context, ArrayList<Exercise> exercises) {
        super(context, R.layout.exercise_list_item, exercises);
        layoutId = R.layout.exercise_list_item;
        this.context = context;
        this.exercises = exercises;
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the removals below
        // never affect a row reused for another exercise. The context must be an Activity, or the
        // cast throws.
        View rowView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);

        TextView exerciseName = rowView.findViewById(R.id.exercise_name);
        TextView exerciseDuration = rowView.findViewById(R.id.exercise_duration);
        TextView exerciseBreak = rowView.findViewById(R.id.exercise_break);
        TextView exerciseRepeat = rowView.findViewById(R.id.exercise_repeat);
        TextView exerciseDescription = rowView.findViewById(R.id.exercise_description);

        Exercise exercise = exercises.get(position);

        LinearLayout llExercise = rowView.findViewById(R.id.list_item_top);

        // name and description must be non-null, since equals is called on them.
        if (exercise.name.equals("")) {
            RelativeLayout rl = rowView.findViewById(R.id.exercises_name_layout);
            llExercise.removeView(rl);
        } else {
            exerciseName.setText(exercise.name);
        }

        // A zero duration removes the section; 45 shows as "45", with no unit added here.
        if (exercise.duration == 0) {
            RelativeLayout rl = rowView.findViewById(R.id.exercises_duration_layout);
            llExercise.removeView(rl);
        } else {
            exerciseDuration.setText(Integer.toString(exercise.duration));
        }

        if (exercise.breakTime == 0) {
            RelativeLayout rl = rowView.findViewById(R.id.exercises_break_layout);
            llExercise.removeView(rl);
        } else {
            exerciseBreak.setText(Integer.toString(exercise.breakTime));
        }

        if (exercise.repeatCount == 0) {
            RelativeLayout rl = rowView.findViewById(R.id.exercises_repeat_layout);
            llExercise.removeView(rl);
        } else {
            exerciseRepeat.setText(Integer.toString(exercise.repeatCount));
        }

        if (exercise.description.equals("")) {
            RelativeLayout rl = rowView.findViewById(R.id.exercises_description_layout);
            llExercise.removeView(rl);
        } else {
            exerciseDescription.setText(exercise.description);
        }

        return rowView;
    }
}
