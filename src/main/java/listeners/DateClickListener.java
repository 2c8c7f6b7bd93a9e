/*
 * Opens a date picker for the note's date field. The dialog starts on the date parsed from the
 * field with the fragment's dateFormat, or on today when the text does not parse. The picked day
 * is formatted back into the field with that same format.
 */
package listeners;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.ParseException;
import java.util.Calendar;

import gr.zallatro.rtpulse.ui.users.notes.UserNoteFragment;

/** The note's date field: a date picker, starting on the field's date (or today), writes the picked day. */
public final class DateClickListener implements View.OnClickListener {
    public final UserNoteFragment fragment;

    public DateClickListener(UserNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Calendar c = Calendar.getInstance();
        try {
            // Empty or malformed text throws ParseException, which is ignored so that c keeps the
            // current date.
            c.setTime(fragment.dateFormat.parse(fragment.dateEditText.getText().toString()));
        } catch (ParseException ignored) {
        }
        new DatePickerDialog(fragment.requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // The picker's month is zero-based, like Calendar's, so it passes through unchanged;
            // the time of day stays that of now.
            picked.set(year, month, day);
            fragment.dateEditText.setText(fragment.dateFormat.format(picked.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
