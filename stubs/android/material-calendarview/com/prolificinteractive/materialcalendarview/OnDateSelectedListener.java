// Part of the small working replacement of material-calendarview (not served here): the date-selected listener.
package com.prolificinteractive.materialcalendarview;

import app.calendar.CalendarDay;

public interface OnDateSelectedListener {
    /** Called when the user taps a day (selected is true: the day is now the selected one). */
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
