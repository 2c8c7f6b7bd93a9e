// Part of the small working replacement of material-calendarview (not served here): one tappable day cell.
package app.calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/** Shows the day's number; a tap selects the day through MaterialCalendarView.onDateClicked. */
@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class DayDecorator extends TextView {
    public final CalendarDay day;
    public final boolean enabledDay;
    private boolean checked;

    public DayDecorator(final MaterialCalendarView calendarView, CalendarDay day, boolean enabledDay) {
        super(calendarView.getContext());
        this.day = day;
        this.enabledDay = enabledDay;
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText(String.valueOf(day.getDay()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.onDateClicked(DayDecorator.this.day);
            }
        });
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        setBackgroundColor(checked ? 0xFF3F51B5 : Color.TRANSPARENT);
        setTextColor(checked ? Color.WHITE : enabledDay ? 0xDE000000 : 0x61000000);
        setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
    }

    public boolean isChecked() {
        return checked;
    }
}
