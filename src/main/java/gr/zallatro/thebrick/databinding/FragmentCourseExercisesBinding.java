/*
 * Holds typed references to the views of the course-exercises layout. inflate always inflates
 * without attaching, adds the root to the parent itself when asked, and then builds the binding.
 * The constructor looks up each view under that root through ViewFinder, and need turns a missing
 * one into a NullPointerException that names the resource. A layout lacking any of these ids
 * therefore fails at inflation rather than at first use.
 */
package gr.zallatro.thebrick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import gr.zallatro.thebrick.R;
import views.ViewFinder;

/** The views of R.layout.fragment_course_exercises (written by hand: view binding is not served). */
public final class FragmentCourseExercisesBinding {
    public final RelativeLayout root;
    public final ScrollView exercisesScrollLayout;
    public final RelativeLayout courseExercisesLoadingLayout;
    public final TextView className, classDate, classTime, classDuration, classTrainer, exerciseSetTitle;
    public final ListView classExercisesListview;
    public final AdView exercisesAds;

    private FragmentCourseExercisesBinding(RelativeLayout root) {
        this.root = root;
        // Each final field is assigned exactly once here; need searches under root, so root must
        // be set before these lookups.
        exercisesScrollLayout = (ScrollView) need(R.id.exercises_scroll_layout);
        courseExercisesLoadingLayout = (RelativeLayout) need(R.id.course_exercises_loading_layout);
        className = (TextView) need(R.id.class_name);
        classDate = (TextView) need(R.id.class_date);
        classTime = (TextView) need(R.id.class_time);
        classDuration = (TextView) need(R.id.class_duration);
        classTrainer = (TextView) need(R.id.class_trainer);
        exerciseSetTitle = (TextView) need(R.id.exercise_set_title);
        classExercisesListview = (ListView) need(R.id.class_exercises_listview);
        exercisesAds = (AdView) need(R.id.exercises_ads);
    }

    private View need(int id) {
        View view = ViewFinder.find(id, root);
        if (view == null) {
            // getResourceName gives the id's "package:type/name" form, which identifies the
            // missing view in the message.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static FragmentCourseExercisesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with false so the returned view is the layout's own root, as the cast below
        // needs; with true, inflate would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_course_exercises, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return new FragmentCourseExercisesBinding((RelativeLayout) root);
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
