/*
 * Shows exactly one week of the calendar as a single page.
 */
package app.calendar;

import android.annotation.SuppressLint;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Collection;

/**
 * Display one week of a calendar
 */
@SuppressLint("ViewConstructor")
public final class WeekView extends CalendarPageView {

    public WeekView(MaterialCalendarView view, CalendarDay firstViewDay, int firstDayOfWeek) {
        super(view, firstViewDay, firstDayOfWeek);
    }

    @Override
    public final boolean isDayEnabled(CalendarDay day) {
        // Every day on a week page is enabled, so days outside the current month are not greyed
        // out.
        return true;
    }

    @Override
    public final void populate(Collection<DayDecorator> dayDecorators, Calendar workingDate) {
        // Each addDay call fills one cell with the shared decorators and working date, seven
        // times, one for each weekday.
        for (int c = 0; c < 7; c++) {
            addDay(dayDecorators, workingDate);
        }
    }

    @Override
    public int getRows() {
        return 2;
    }
}
