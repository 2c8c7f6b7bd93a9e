package seekbar;

import com.ianpinto.androidrangeseekbar.rangeseekbar.RangeSeekBar;

import reservations.FilterDialogFragment;

/** Shows the hours chosen on the filter dialog's range bar as HH:MM in its two labels. */
public final class HoursRangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
    public final FilterDialogFragment filters;

    public HoursRangeListener(FilterDialogFragment filters) {
        this.filters = filters;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        // Both labels are rewritten on every change, so they always show the current pair.
        filters.minTimeView.setText(FilterDialogFragment.formatMinutes(minValue));
        filters.maxTimeView.setText(FilterDialogFragment.formatMinutes(maxValue));
    }
}
