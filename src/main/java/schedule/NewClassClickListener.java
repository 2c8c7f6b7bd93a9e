package schedule;

import android.view.View;

import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;

/** The "+" button opens the class editor for a new class. */
public final class NewClassClickListener implements View.OnClickListener {
    public final CoursesFragment fragment;

    public NewClassClickListener(CoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 0 is the id passed for a new class.
        fragment.openEditCourse(0);
    }
}
