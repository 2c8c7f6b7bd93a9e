// Part of the small working replacement of material-calendarview (not served here): one month per page.
package app.calendar;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;

public final class MonthPagerAdapter extends CalendarPagerAdapter {

    public MonthPagerAdapter(MaterialCalendarView calendarView) {
        super(calendarView);
    }

    @Override
    public int getPosition(CalendarPageView view) {
        return range.indexOf(view.getFirstViewDay());
    }

    @Override
    public boolean isWeekView(CalendarPageView view) {
        return view instanceof MonthView;
    }

    @Override
    public CalendarPageView createView(int position) {
        return new MonthView(calendarView, getDay(position), calendarView.getFirstDayOfWeek());
    }

    @Override
    public CalendarRange createRange(CalendarDay min, CalendarDay max) {
        return new MonthRange(min, max);
    }

    public static final class MonthRange implements CalendarRange {
        public final CalendarDay firstDay;
        public final int monthCount;

        public MonthRange(CalendarDay min, CalendarDay max) {
            firstDay = CalendarDay.from(min.getYear(), min.getMonth(), 1);
            monthCount = CalendarUtils.monthsBetween(firstDay, max) + 1;
        }

        @Override
        public CalendarDay getItem(int position) {
            Calendar calendar = firstDay.getCalendar();
            calendar.add(Calendar.MONTH, position);
            return CalendarDay.from(calendar);
        }

        @Override
        public int indexOf(CalendarDay day) {
            return CalendarUtils.monthsBetween(firstDay, day);
        }

        @Override
        public int getCount() {
            return monthCount;
        }
    }
}
