package com.paypal.pyplcheckout.home.view.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calendar.CalendarMode;
import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;

/**
 * The app's click listener (kind 2: the calendar's "week" toggle): back to one week on the
 * calendar, the "month" toggle in its place, and the class list at its own height again.
 */
public final class WeekModeClickListener implements View.OnClickListener {
    public final int kind;
    public final CoursesFragment fragment;
    public final TextView weekView;
    public final TextView monthView;

    public WeekModeClickListener(int kind, CoursesFragment fragment, TextView weekView, TextView monthView) {
        this.kind = kind;
        this.fragment = fragment;
        this.weekView = weekView;
        this.monthView = monthView;
    }

    @Override
    public void onClick(View view) {
        // The display mode changes only when commit applies the edited state.
        fragment.calendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        weekView.setVisibility(View.GONE);
        // Only the month toggle stays visible, so the user can switch back.
        monthView.setVisibility(View.VISIBLE);
        // Changing the height alone does not re-measure the list. The requestLayout below makes it
        // take effect.
        fragment.classesList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fragment.classesList.requestLayout();
    }
}
