/*
 * One touch listener class serves two bottom-sheet screens. variant 0 forwards the view and event
 * to one fragment callback class's static a, and any other value forwards them to the other's. The
 * returned value becomes the touch-consumed flag.
 */
package bottomsheet;

import android.view.MotionEvent;
import android.view.View;

import com.paypal.pyplcheckout.crypto.view.fragments.PYPLCryptoConsentFragment$addBottomSheetCallbacks$1;
import com.paypal.pyplcheckout.home.view.fragments.HomeFragment$homeBottomSheetCallback$1;

public final class BottomSheetTouchListener implements View.OnTouchListener {

    /**
     * 0 selects the first target, and every other value selects the second.
     */
    public final int variant;

    public BottomSheetTouchListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (variant) {
            case 0: return PYPLCryptoConsentFragment$addBottomSheetCallbacks$1.a(view, event);
            default: return HomeFragment$homeBottomSheetCallback$1.a(view, event);
        }
    }

}
