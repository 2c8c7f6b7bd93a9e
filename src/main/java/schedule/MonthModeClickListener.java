/*
 * Switches the calendar to month display. It commits the mode through the calendar's state editor,
 * hides the month toggle and shows the week toggle. Finally it has the fragment adjust the
 * calendar's height.
 */
package schedule;

import android.view.View;
import android.widget.TextView;

import app.calendar.CalendarMode;
import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;

/** The "month" toggle shows the whole month on the calendar; the "week" toggle takes its place. */
public final class MonthModeClickListener implements View.OnClickListener {
    public final CoursesFragment fragment;
    public final TextView weekView;
    public final TextView monthView;

    public MonthModeClickListener(CoursesFragment fragment, TextView weekView, TextView monthView) {
        this.fragment = fragment;
        this.weekView = weekView;
        this.monthView = monthView;
    }

    @Override
    public void onClick(View view) {
        fragment.calendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        monthView.setVisibility(View.GONE);
        weekView.setVisibility(View.VISIBLE);
        // Runs after the commit, so the height is recomputed for the month layout, which has more
        // rows than a single week.
        fragment.adjustCalendarHeight();
    }
}
