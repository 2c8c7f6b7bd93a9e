// Part of the small working replacement of material-calendarview (not served here): the display modes.
package app.calendar;

/** What the calendar shows: one month per page or one week per page. */
public enum CalendarMode {
    MONTHS,
    WEEKS
}
