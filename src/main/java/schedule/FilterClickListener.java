/*
 * Opens a FilterDialogFragment, built around the calendar fragment, on the parent fragment manager
 * under the tag "filters".
 */
package schedule;

import android.view.View;

import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;
import reservations.FilterDialogFragment;

/** The filter button opens the filters dialog over the calendar. */
public final class FilterClickListener implements View.OnClickListener {
    public final CoursesFragment fragment;

    public FilterClickListener(CoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new FilterDialogFragment(fragment).show(fragment.getParentFragmentManager(), "filters");
    }
}
