// Part of the small working replacement of material-calendarview (not served here): the calendar widget.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.calendar.CalendarDay;
import app.calendar.CalendarMode;
import app.calendar.CalendarPageView;
import app.calendar.CalendarPagerAdapter;
import app.calendar.DayDecorator;
import app.calendar.MonthPagerAdapter;
import app.calendar.WeekPagerAdapter;

/**
 * A title row (previous arrow, month and year, next arrow) over one page of day cells: a week
 * (WeekPagerAdapter/WeekView) or a month (MonthPagerAdapter/MonthView). A tapped day becomes the
 * selected one and is reported to the OnDateSelectedListener.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SHOW_NONE = 0;
    /** Month pages show the days of the previous and next months too (greyed, tappable). */
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_ALL = 7;

    public final TextView previousButton;
    public final TextView titleView;
    public final TextView nextButton;
    /**
     * This stub shows one page at a time and turns pages only through the arrows; the library
     * pages by swiping a ViewPager.
     */
    private final FrameLayout pageHolder;
    private State state;
    private CalendarPagerAdapter adapter;
    private CalendarPageView page;
    private CalendarDay selectedDate;
    private int showOtherDates = SHOW_NONE;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // This stub never reads the mcv_ attributes from attrs, unlike the library, which applies
        // them when the view is inflated.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = titleCell("\u2039");
        titleView = titleCell("");
        nextButton = titleCell("\u203A");
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrevious();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
        top.addView(previousButton);
        top.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(nextButton);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageHolder = new FrameLayout(context);
        addView(pageHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        commit(new State(CalendarMode.MONTHS, Calendar.getInstance().getFirstDayOfWeek()));
    }

    private TextView titleCell(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** The display settings; change them with state().edit()...commit(). */
    public class State {
        public final CalendarMode calendarMode;
        public final int firstDayOfWeek;

        State(CalendarMode calendarMode, int firstDayOfWeek) {
            this.calendarMode = calendarMode;
            this.firstDayOfWeek = firstDayOfWeek;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarMode calendarMode;
        private int firstDayOfWeek;

        StateBuilder(State state) {
            calendarMode = state.calendarMode;
            firstDayOfWeek = state.firstDayOfWeek;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.commit(new State(calendarMode, firstDayOfWeek));
        }
    }

    public State state() {
        return state;
    }

    public CalendarMode getCalendarMode() {
        return state.calendarMode;
    }

    public int getFirstDayOfWeek() {
        return state.firstDayOfWeek;
    }

    /** Applies a state: a new adapter, showing the selected day's page if it is on screen, else the current one. */
    private void commit(State newState) {
        CalendarDay target = page == null ? CalendarDay.today() : page.getFirstViewDay();
        if (selectedDate != null && (page == null || page.getDayView(selectedDate) != null)) {
            target = selectedDate;
        }
        state = newState;
        adapter = newState.calendarMode == CalendarMode.WEEKS ? new WeekPagerAdapter(this) : new MonthPagerAdapter(this);
        page = null;
        showPage(adapter.indexOf(target));
    }

    /** The position of the page on screen in the adapter. */
    public int getCurrentItem() {
        return page != null && adapter.isWeekView(page) ? adapter.getPosition(page) : -1;
    }

    private void showPage(int position) {
        position = Math.max(0, Math.min(adapter.getCount() - 1, position));
        page = adapter.createView(position);
        page.setSelectedDay(selectedDate);
        pageHolder.removeAllViews();
        pageHolder.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setText(new SimpleDateFormat("LLLL yyyy").format(page.getFirstViewDay().getDate()));
        previousButton.setEnabled(position > 0);
        nextButton.setEnabled(position < adapter.getCount() - 1);
    }

    public void goToPrevious() {
        showPage(getCurrentItem() - 1);
    }

    public void goToNext() {
        showPage(getCurrentItem() + 1);
    }

    /** Shows the page (week or month) that holds the date. */
    public void setCurrentDate(Date date) {
        setCurrentDate(CalendarDay.from(date));
    }

    public void setCurrentDate(CalendarDay day) {
        if (day != null && adapter.indexOf(day) != getCurrentItem()) {
            showPage(adapter.indexOf(day));
        }
    }

    /** Selects the date (null clears the selection) without telling the listener. */
    public void setSelectedDate(Date date) {
        setSelectedDate(CalendarDay.from(date));
    }

    public void setSelectedDate(CalendarDay day) {
        selectedDate = day;
        page.setSelectedDay(day);
    }

    /** What a tap on a day cell does: select the day, show its page, tell the listener. */
    public void onDateClicked(CalendarDay day) {
        setCurrentDate(day);
        setSelectedDate(day);
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }

    /** The cell of day on the page on screen, or null. */
    public DayDecorator getDayView(CalendarDay day) {
        return page.getDayView(day);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** SHOW_NONE, SHOW_OTHER_MONTHS or SHOW_ALL. */
    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        refresh();
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    /** Redraws the page on screen. */
    public void refresh() {
        showPage(getCurrentItem());
    }
}
