// Part of the small working replacement of material-calendarview (not served here): the date range and day arithmetic.
package app.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class CalendarUtils {
    /**
     * The first and last day the calendar can show: about a hundred years either side of this year.
     * MIN is a day without daylight saving time, so WeekRange's steps of whole days from it stay on
     * local dates.
     */
    public static final CalendarDay MIN;
    public static final CalendarDay MAX;

    static {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(year - 100, Calendar.JANUARY, 1);
        if (min.get(Calendar.DST_OFFSET) != 0) {
            min.set(Calendar.MONTH, Calendar.JULY);
        }
        MIN = CalendarDay.from(min);
        MAX = CalendarDay.from(year + 100, Calendar.DECEMBER, 31);
    }

    private CalendarUtils() {
    }

    /**
     * The page position of the week starting on weekStart in a WeekPagerAdapter (its range starts
     * on the week containing MIN, so whole weeks from there are the days from MIN rounded up).
     */
    public static int positionOf(CalendarDay weekStart) {
        int days = daysBetween(MIN, weekStart);
        return days < -6 ? -1 : (days + 6) / 7;
    }

    /** Calendar days from a to b, free of time zone shifts. */
    public static int daysBetween(CalendarDay a, CalendarDay b) {
        return (int) (epochDay(b) - epochDay(a));
    }

    public static int monthsBetween(CalendarDay a, CalendarDay b) {
        return (b.getYear() - a.getYear()) * 12 + b.getMonth() - a.getMonth();
    }

    private static long epochDay(CalendarDay day) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.getYear(), day.getMonth(), day.getDay());
        return utc.getTimeInMillis() / 86400000L;
    }
}
