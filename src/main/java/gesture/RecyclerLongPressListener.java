package gesture;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.rtpulse.ui.calendar.CoursesFragment.CourseClickListener;
import gr.zallatro.thebrick.R;

import java.util.Objects;

public final class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Returning true lets the detector report taps; long presses are handled separately below.
	 */
	@Override public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		View view = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
		// Long presses outside any row or with no listener are ignored.
		if ((view == null) || (this.owner.listener == null)) {
			return;
		}
		// The position indexes the adapter's items directly, so it assumes the row is bound to a
		// valid adapter position.
		int position = this.recyclerView.getChildAdapterPosition(view);

		CourseClickListener clickListener = (CourseClickListener) this.owner.listener;
		clickListener.fragment.isTrainerView = true;
		clickListener.fragment.requireActivity().invalidateOptionsMenu();

		// The new selection is recorded before repainting the previous row, so
		// selectedClass.active is read from the newly pressed class.
		clickListener.fragment.selectedClass = clickListener.fragment.classesAdapter.classes.get(position);

		// Minus one means nothing was selected yet, so there is no old row to repaint.
		if (clickListener.fragment.selectedPosition != -1) {
			if (!clickListener.fragment.selectedClass.active) {
				Objects.requireNonNull(Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager())
				.findViewByPosition(clickListener.fragment.selectedPosition))
				.setBackgroundColor(Color.parseColor("#d3dde4"));
			} else {
				int nightModeFlags = clickListener.fragment.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK;
				// Active rows are reset to the card background matching the current night mode;
				// undefined falls back to light.
				switch (nightModeFlags) {
					case Configuration.UI_MODE_NIGHT_YES:
						Objects.requireNonNull(Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager())
						.findViewByPosition(clickListener.fragment.selectedPosition))
						.setBackgroundColor(clickListener.fragment.getResources().getColor(R.color.cardview_dark_background));
						break;
					case Configuration.UI_MODE_NIGHT_NO:
						// night mode is not active, we're using the light theme
					case Configuration.UI_MODE_NIGHT_UNDEFINED:
					default:
						Objects.requireNonNull(Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager())
						.findViewByPosition(clickListener.fragment.selectedPosition))
						.setBackgroundColor(clickListener.fragment.getResources().getColor(R.color.cardview_light_background));
						break;
				}
			}
		}

		// The pressed row is highlighted last so it overrides any reset applied to the same
		// position.
		Objects.requireNonNull(Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager()).findViewByPosition(position)).setBackgroundColor(clickListener.fragment.getResources().getColor(android.R.color.holo_blue_light));
		clickListener.fragment.selectedPosition = position;
	}

	public final CourseTouchListener owner;
	public final RecyclerView recyclerView;

	public RecyclerLongPressListener(CourseTouchListener owner, RecyclerView recyclerView) {
		super();
		this.owner = owner;
		this.recyclerView = recyclerView;
	}
}
