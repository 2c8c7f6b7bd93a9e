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
		// The position indexes the adapter's items directly; a row being removed or animated has
		// none, and its long press is ignored.
		int position = this.recyclerView.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}

		CourseClickListener clickListener = (CourseClickListener) this.owner.listener;
		clickListener.fragment.isTrainerView = true;
		clickListener.fragment.requireActivity().invalidateOptionsMenu();

		// Minus one means nothing was selected yet, so there is no old row to repaint; a
		// scrolled-off row has no view to reset. selectedClass is still the previous class here.
		if (clickListener.fragment.selectedPosition != -1
				&& Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager()).findViewByPosition(clickListener.fragment.selectedPosition) != null) {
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

		// The new selection is recorded after the previous row is repainted with its own class's
		// state.
		clickListener.fragment.selectedClass = clickListener.fragment.classesAdapter.classes.get(position);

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
