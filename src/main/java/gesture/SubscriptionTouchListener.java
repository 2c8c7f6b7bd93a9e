/*
 * Opens the subscription detail screen when a row of purchased packets is tapped. Touches over a
 * row go to a gesture detector whose TapConsumingGestureListener reports only single taps, so long
 * presses have no effect. The tapped packet is handed over in a navigation bundle together with
 * the fragment's user and settings.
 */
package gesture;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.paypal.pyplcheckout.home.view.customviews.SubscriptionsSelectionListener;

import gr.zallatro.rtpulse.ui.subscriptions.SubscriptionsFragment;
import gr.zallatro.thebrick.R;

import app.model.api.PurchasedPacket;

public final class SubscriptionTouchListener implements RecyclerView.OnItemTouchListener {

	public GestureDetector gestureDetector;
	public SubscriptionSelectionListener listener;

	public SubscriptionTouchListener(Context context, SubscriptionsSelectionListener listener) {
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context, new TapConsumingGestureListener());
	}

	@Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}
	@Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

	@Override public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
		View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

		// The detector sees only events over a row, and it returns true only on a completed single
		// tap.
		if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
			int clickedPosition = recyclerView.getChildAdapterPosition(childView);
			// A row being removed or animated has no adapter position; such a tap is ignored.
			if (clickedPosition == RecyclerView.NO_POSITION) {
				return false;
			}
			// The listener is assumed to be a SubscriptionsSelectionListener whose fragment field holds the subscriptions fragment;
			// any other type throws.
			SubscriptionsFragment fragment = (SubscriptionsFragment) ((SubscriptionsSelectionListener) listener).fragment;

			// The adapter position indexes the adapter's packet list directly.
			PurchasedPacket packet = fragment.packetsAdapter.packets.get(clickedPosition);
			Bundle b = new Bundle();
			b.putParcelable("user", fragment.user);
			b.putParcelable("settings", fragment.settings);
			b.putParcelable("packet", packet);
			fragment.navController.navigate(R.id.action_nav_subscriptions_to_subscriptionFragment, b, null);

			// Intercepting the tap keeps the row views from handling it as well.
			return true;
		}
		return false;
	}

	/**
	 * Declares no methods and serves as the type of the listener field.
	 */
	public interface SubscriptionSelectionListener {
	}
}
