/*
 * Holds typed references to the views of the course-reservations layout. inflate passes
 * attachToParent straight to the inflater and hands whatever view it returns to the constructor.
 * The constructor casts that view to LinearLayout and looks up each child through ViewFinder. No
 * check follows the lookups, so a view that is not found leaves its field null.
 */
package gr.zallatro.thebrick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import gr.zallatro.thebrick.R;
import views.ViewFinder;

/** The views of R.layout.fragment_course_reservations, written by hand in the shape of a view binding. */
public final class FragmentCourseReservationsBinding {
    public final LinearLayout root;
    public final TextView className, classDate, classTime, classDuration, classTrainer;
    public final TabLayout viewreservationstab;
    public final ViewPager2 reservationspager;
    public final AdView viewReservationsAds;

    private FragmentCourseReservationsBinding(View root) {
        // The cast requires the view passed in to be a LinearLayout; any other view throws
        // ClassCastException here.
        this.root = (LinearLayout) root;
        className = (TextView) ViewFinder.find(R.id.class_name, root);
        classDate = (TextView) ViewFinder.find(R.id.class_date, root);
        classTime = (TextView) ViewFinder.find(R.id.class_time, root);
        classDuration = (TextView) ViewFinder.find(R.id.class_duration, root);
        classTrainer = (TextView) ViewFinder.find(R.id.class_trainer, root);
        viewreservationstab = (TabLayout) ViewFinder.find(R.id.viewreservationstab, root);
        reservationspager = (ViewPager2) ViewFinder.find(R.id.reservationspager, root);
        viewReservationsAds = (AdView) ViewFinder.find(R.id.view_reservations_ads, root);
    }

    public static FragmentCourseReservationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentCourseReservationsBinding(inflater.inflate(R.layout.fragment_course_reservations, parent, attachToParent));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
