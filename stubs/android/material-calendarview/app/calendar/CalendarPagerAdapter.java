// Part of the small working replacement of material-calendarview (not served here): base of the page adapters.
package app.calendar;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/** Makes the pages (one week or one month each) that MaterialCalendarView shows one at a time. */
public abstract class CalendarPagerAdapter {
    protected final MaterialCalendarView calendarView;
    protected final CalendarRange range;

    public CalendarPagerAdapter(MaterialCalendarView calendarView) {
        this.calendarView = calendarView;
        this.range = createRange(CalendarUtils.MIN, CalendarUtils.MAX);
    }

    /** The position of a page made by this adapter. */
    public abstract int getPosition(CalendarPageView view);

    /** Whether the page is of this adapter's kind. */
    public abstract boolean isWeekView(CalendarPageView view);

    public abstract CalendarPageView createView(int position);

    public abstract CalendarRange createRange(CalendarDay min, CalendarDay max);

    public CalendarRange getRange() {
        return range;
    }

    public int getCount() {
        return range.getCount();
    }

    /** The first day the page at position shows. */
    public CalendarDay getDay(int position) {
        return range.getItem(position);
    }

    /** The position of the page that shows day, kept inside the range. */
    public int indexOf(CalendarDay day) {
        return Math.max(0, Math.min(getCount() - 1, range.indexOf(day)));
    }
}
