// Part of the small working replacement of material-calendarview (not served here): the pages of a pager adapter.
package app.calendar;

/** Maps page positions to the first day each page shows, and back. */
public interface CalendarRange {
    int getCount();

    int indexOf(CalendarDay day);

    CalendarDay getItem(int position);
}
