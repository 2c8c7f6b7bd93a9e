/*
 * Turns taps on course rows into selection changes and navigation on the calendar fragment, which
 * is reached through the click listener. Touches over a row go to a gesture detector driven by
 * RecyclerLongPressListener, which reports single taps as handled and handles long presses itself.
 * On a tap, the previously selected row gets its plain colour back and the tapped class and
 * position become the fragment's selection. The reservation screen may then open. The selection
 * state lives on the fragment and is shared with the long-press path.
 */
package gesture;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.rtpulse.ui.calendar.CoursesFragment.CourseClickListener;
import gr.zallatro.thebrick.R;

import java.util.Objects;

public final class CourseTouchListener implements RecyclerView.OnItemTouchListener {

	/**
	 * Its gesture listener answers true for a single tap-up, while long presses are handled inside
	 * RecyclerLongPressListener.
	 */
	public final GestureDetector gestureDetector;
	public final CourseSelectionListener listener;

	public CourseTouchListener(Context context, RecyclerView recyclerView, CourseClickListener listener) {
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context, new RecyclerLongPressListener(this, recyclerView));
	}

	@Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}
	@Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

	@Override public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
		View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

		// Because of short-circuiting, the detector never sees events outside a row or events when
		// there is no listener, and only a completed single tap gets past this check.
		if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
			final int clickedPosition = recyclerView.getChildAdapterPosition(childView);
			// A row being removed or animated has no adapter position; such a tap is ignored.
			if (clickedPosition == RecyclerView.NO_POSITION) {
				return false;
			}

			CourseClickListener clickListener = (CourseClickListener) listener;
			// With no network a toast is shown and the tap is still consumed, so the selection
			// stays unchanged.
			if (!clickListener.fragment.sessionStore.isNetworkAvailable()) {
					Toast.makeText(clickListener.fragment.getContext(), clickListener.fragment.getString(R.string.no_network), Toast.LENGTH_LONG).show();
			} else {
				clickListener.fragment.isTrainerView = false;
				clickListener.fragment.requireActivity().invalidateOptionsMenu();

				// The old row is repainted only when a class was selected and its view is still
				// laid out, because a scrolled-off row has no view.
				if (clickListener.fragment.selectedClass != null && clickListener.fragment.classesList.getLayoutManager() != null) {
					if (clickListener.fragment.classesList.getLayoutManager().findViewByPosition(clickListener.fragment.selectedPosition) != null) {
						// An inactive class gets the fixed colour back and an active one gets
						// white.
						if (!clickListener.fragment.selectedClass.active) {
							Objects.requireNonNull(Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager())
								.findViewByPosition(clickListener.fragment.selectedPosition))
								.setBackgroundColor(Color.parseColor("#d3dde4"));
						} else {
							Objects.requireNonNull(Objects.requireNonNull(clickListener.fragment.classesList.getLayoutManager())
								.findViewByPosition(clickListener.fragment.selectedPosition))
								.setBackgroundColor(clickListener.fragment.getResources().getColor(android.R.color.white));
						}
					}
				}

				// The adapter position indexes the adapter's class list directly, and the
				// selection is recorded first so that the bundles below carry it.
				clickListener.fragment.selectedClass = clickListener.fragment.classesAdapter.classes.get(clickedPosition);
				clickListener.fragment.selectedPosition = clickedPosition;

				// An active class always opens the reservation screen with the settings, the user
				// and the class. An inactive one opens it only for users who may edit any
				// schedule, or who may edit their own when the class's user id matches theirs.
				// Otherwise only the selection changes.
				if (clickListener.fragment.selectedClass.active) {
					Bundle b = new Bundle();
					b.putParcelable("settings", clickListener.fragment.settings);
					b.putParcelable("user", clickListener.fragment.currentUser);
					b.putParcelable("class", clickListener.fragment.selectedClass);
					clickListener.fragment.navController.navigate(R.id.action_nav_calendar_to_nav_reserve, b, null);
				} else if (clickListener.fragment.currentUser.canEditSchedule || (clickListener.fragment.currentUser.canEditOwnSchedule && clickListener.fragment.selectedClass.user.id == clickListener.fragment.currentUser.id)) {
					Bundle b = new Bundle();
					b.putParcelable("settings", clickListener.fragment.settings);
					b.putParcelable("user", clickListener.fragment.currentUser);
					b.putParcelable("class", clickListener.fragment.selectedClass);
					clickListener.fragment.navController.navigate(R.id.action_nav_calendar_to_nav_reserve, b, null);
				}
			}
			// Intercepting the tap keeps the row views from handling it as well.
			return true;
		}
		return false;
	}

	public interface CourseSelectionListener {
		void onItemClick(View view, int position);
		void onItemLongClick(View view, int position);
	}
}
