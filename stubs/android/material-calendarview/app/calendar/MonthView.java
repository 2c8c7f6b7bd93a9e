// Part of the small working replacement of material-calendarview (not served here): the page of one month.
package app.calendar;

import android.annotation.SuppressLint;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Collection;

/** Six weeks from the week holding the 1st; days of other months follow setShowOtherDates. */
@SuppressLint("ViewConstructor")
public final class MonthView extends CalendarPageView {

    public MonthView(MaterialCalendarView view, CalendarDay firstViewDay, int firstDayOfWeek) {
        super(view, firstViewDay, firstDayOfWeek);
    }

    @Override
    public boolean isDayEnabled(CalendarDay day) {
        return day.getYear() == firstViewDay.getYear() && day.getMonth() == firstViewDay.getMonth();
    }

    @Override
    public void populate(Collection<DayDecorator> dayDecorators, Calendar workingDate) {
        for (int cell = 7; cell < getRows() * 7; cell++) {
            addDay(dayDecorators, workingDate);
        }
    }

    @Override
    public int getRows() {
        return 7;
    }
}
