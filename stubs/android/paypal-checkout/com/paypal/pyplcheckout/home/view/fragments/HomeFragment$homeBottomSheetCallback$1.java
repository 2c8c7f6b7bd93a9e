package com.paypal.pyplcheckout.home.view.fragments;

import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a bottom sheet's slide callback. */
public final class HomeFragment$homeBottomSheetCallback$1 {
    /** While the sheet slides, every touch but a press is consumed. */
    public static boolean a(View view, MotionEvent event) {
        return event.getAction() != MotionEvent.ACTION_DOWN;
    }
}
