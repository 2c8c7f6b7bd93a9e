/*
 * Lays out a calendar as a sequence of one-week pages. The pager asks the adapter to build a
 * WeekView for a page index, or to find the index of an existing page from its first day.
 * WeekRange turns a min and max day into a first page day, aligned back to the week start, and a
 * page count. It then converts between page indexes and days by whole-week arithmetic from that
 * first day.
 */
package app.calendar;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Pager adapter that shows one week per page
 */
public final class WeekPagerAdapter extends CalendarPagerAdapter {

    public WeekPagerAdapter(MaterialCalendarView calendarView) {
        super(calendarView);
    }

    @Override
    public final int getPosition(CalendarPageView calendarView) {
        // The cast throws ClassCastException for any page type other than WeekView.
        WeekView weekView = (WeekView) calendarView;
        CalendarDay viewDay = weekView.getFirstViewDay();
        return CalendarUtils.positionOf(viewDay);
    }

    @Override
    public final boolean isWeekView(CalendarPageView view) {
        return view instanceof WeekView;
    }

    @Override
    public final CalendarPageView createView(int position) {
        // The page's first day comes from the base adapter's range for this index, and the
        // calendar's current first-day-of-week setting is passed to the view.
        CalendarDay firstViewDay = getDay(position);

        return new WeekView(calendarView, firstViewDay, calendarView.getFirstDayOfWeek());
    }

    @Override
    public final CalendarRange createRange(CalendarDay min, CalendarDay max) {
        return new WeekRange(min, max, calendarView.getFirstDayOfWeek());
    }

    /**
     * Immutable once built: firstDay is the week-aligned start of the range, and weekCount is the
     * number of pages.
     */
    public static final class WeekRange implements CalendarRange {
        public final CalendarDay firstDay;
        public final int weekCount;

        public WeekRange(CalendarDay min, CalendarDay max, int firstDayOfWeek) {
            Calendar tempMin = Calendar.getInstance();
            // Clearing zeroes the time fields, so the aligned day starts at midnight.
            tempMin.clear();
            tempMin.set(min.getYear(), min.getMonth(), min.getDay());
            // Step back to the first day of the week
            while (tempMin.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                // For example, min on a Wednesday with firstDayOfWeek set to Calendar.MONDAY steps
                // back two days. The value must be a Calendar day constant from 1 to 7, or the
                // loop never ends.
                tempMin.add(Calendar.DAY_OF_WEEK, -1);
            }
            firstDay = CalendarDay.from(tempMin);
            // The +1 counts the partial last week. For max on the 14th with firstDay Monday the
            // 1st, 13 days give 1 full week, so there are 2 pages.
            weekCount = weeksBetween(firstDay, max) + 1;
        }

        public static int weeksBetween(CalendarDay min, CalendarDay max) {
            Date minDate = min.getDate();
            Date maxDate = max.getDate();
            // Shifting min by the DST offset difference measures wall-clock days. Across a
            // spring-forward, Monday to Monday is 7 days minus one hour, which truncates to 6 days
            // and 0 weeks. With the shift it is 7 days and 1 week.
            long minMillis = minDate.getTime() - max.getCalendar().get(Calendar.DST_OFFSET) + min.getCalendar().get(Calendar.DST_OFFSET);
            long maxMillis = maxDate.getTime();
            long difference = TimeUnit.DAYS.convert((maxMillis - minMillis), TimeUnit.MILLISECONDS);
            // Integer division floors, so any day within the same week gives the same index.
            return (int) (difference / 7);
        }

        @Override
        public final CalendarDay getItem(int position) {
            long time = firstDay.getDate().getTime();
            // Adds whole 7-day blocks of milliseconds to firstDay, so page 0 is firstDay itself.
            long millis = TimeUnit.MILLISECONDS.convert(position*7, TimeUnit.DAYS) + time;

            return CalendarDay.from(new Date(millis));
        }

        @Override
        public final int indexOf(CalendarDay day) {
            return weeksBetween(firstDay, day);
        }

        @Override
        public final int getCount() {
            return weekCount;
        }
    }

}
