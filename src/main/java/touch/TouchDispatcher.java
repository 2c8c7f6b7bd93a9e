/*
 * Routes a view's touch events to one of two bottom-sheet callback helpers, chosen by the variant
 * given at construction.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.paypal.pyplcheckout.conversionrateprotection.view.fragments.PYPLRateProtectionFragment$addBottomSheetCallbacks$1;
import com.paypal.pyplcheckout.threeds.view.fragments.PYPLThreeDSV1Fragment$addBottomSheetCallbacks$1;

	public final class TouchDispatcher implements View.OnTouchListener {
		// 0 selects the rate protection handler, anything else the 3DS handler
		public final int variant;
		public TouchDispatcher(int variant) { this.variant = variant;	}
		@Override public boolean onTouch(View v, MotionEvent me) {
			// The chosen helper's result is returned as this listener's consumed flag.
			return switch (variant) {
				case 0 -> PYPLRateProtectionFragment$addBottomSheetCallbacks$1.a(v, me);
				default -> PYPLThreeDSV1Fragment$addBottomSheetCallbacks$1.a(v, me);
			};
		}
	}
