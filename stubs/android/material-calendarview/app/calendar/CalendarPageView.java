// Part of the small working replacement of material-calendarview (not served here): base of a page of days.
package app.calendar;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/** A weekday header row, then rows of seven day cells filled by populate. */
public abstract class CalendarPageView extends LinearLayout {
    protected final MaterialCalendarView calendarView;
    protected final CalendarDay firstViewDay;
    protected final int firstDayOfWeek;
    protected final List<DayDecorator> dayViews = new ArrayList<>();
    private LinearLayout row;
    private int cellCount;

    public CalendarPageView(MaterialCalendarView view, CalendarDay firstViewDay, int firstDayOfWeek) {
        super(view.getContext());
        setOrientation(VERTICAL);
        this.calendarView = view;
        this.firstViewDay = firstViewDay;
        this.firstDayOfWeek = firstDayOfWeek;
        Calendar workingDate = firstViewDay.getCalendar();
        while (workingDate.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            workingDate.add(Calendar.DATE, -1);
        }
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout header = newRow();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            header.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        populate(dayViews, workingDate);
    }

    public CalendarDay getFirstViewDay() {
        return firstViewDay;
    }

    /** Days of the page's own week or month; the others are greyed or hidden. */
    public abstract boolean isDayEnabled(CalendarDay day);

    /** Adds the page's day cells, starting on workingDate (a first day of the week). */
    public abstract void populate(Collection<DayDecorator> dayDecorators, Calendar workingDate);

    /** Rows of the page, the weekday header included. */
    public int getRows() {
        return 7;
    }

    /** Adds a cell for workingDate and moves workingDate to the next day. */
    protected void addDay(Collection<DayDecorator> dayDecorators, Calendar workingDate) {
        if (cellCount++ % 7 == 0) {
            row = newRow();
        }
        CalendarDay day = CalendarDay.from(workingDate);
        boolean enabled = isDayEnabled(day);
        DayDecorator cell = new DayDecorator(calendarView, day, enabled);
        if (!enabled && (calendarView.getShowOtherDates() & MaterialCalendarView.SHOW_OTHER_MONTHS) == 0) {
            cell.setVisibility(INVISIBLE);
        }
        row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        dayDecorators.add(cell);
        workingDate.add(Calendar.DATE, 1);
    }

    /** Marks the selected day's cell (none if selected is null or not on this page). */
    public void setSelectedDay(CalendarDay selected) {
        for (DayDecorator cell : dayViews) {
            cell.setChecked(cell.day.equals(selected));
        }
    }

    /** The cell of day on this page, or null. */
    public DayDecorator getDayView(CalendarDay day) {
        for (DayDecorator cell : dayViews) {
            if (cell.day.equals(day)) {
                return cell;
            }
        }
        return null;
    }

    public List<DayDecorator> getDayViews() {
        return dayViews;
    }

    private LinearLayout newRow() {
        LinearLayout newRow = new LinearLayout(getContext());
        newRow.setOrientation(HORIZONTAL);
        addView(newRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return newRow;
    }
}
