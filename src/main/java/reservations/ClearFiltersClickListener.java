package reservations;

import android.view.View;

import com.ianpinto.androidrangeseekbar.rangeseekbar.RangeSeekBar;

/**
 * Listener for the clear filters button click
 */
public final class ClearFiltersClickListener implements View.OnClickListener {
    public final FilterDialogFragment filters;
    public final int minMinutes, maxMinutes;
    public final RangeSeekBar bar;
    /**
     * minMinutes and maxMinutes are the full range bounds in minutes, parsed from the courses
     * fragment's hours.
     */
    public ClearFiltersClickListener(FilterDialogFragment dialog, int minMinutes, int maxMinutes, RangeSeekBar seekBar) {
        this.filters = dialog;
        this.minMinutes = minMinutes;
        this.maxMinutes = maxMinutes;
        this.bar = seekBar;
    }
    @Override
    public final void onClick(View v) {
        filters.minTimeView.setText(FilterDialogFragment.formatMinutes(minMinutes));
        filters.maxTimeView.setText(FilterDialogFragment.formatMinutes(maxMinutes));
        bar.setSelectedMinValue(minMinutes);
        bar.setSelectedMaxValue(maxMinutes);
        // Position 0 is the "all" entry added first to each list, so this clears the room, class
        // and trainer filters.
        filters.roomSpinner.setSelection(0);
        filters.classSpinner.setSelection(0);
        filters.trainerSpinner.setSelection(0);
        // Apply the cleared filters without closing the dialog
        filters.applyFilters();
    }
}
