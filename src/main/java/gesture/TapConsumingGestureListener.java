package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener for use with {@link android.view.GestureDetector} that reports
 * single taps as handled and ignores long presses.
 */
 public final class TapConsumingGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * The detector reports a tap only when this returns true.
	 */
	@Override public boolean onSingleTapUp(MotionEvent e) {
		// Returning true makes the detector report the tap, which the touch listener treats as a click
		return true;
	}

	/**
	 * Long presses are ignored so they never count as clicks.
	 */
	@Override public void onLongPress(MotionEvent e) { }
}
