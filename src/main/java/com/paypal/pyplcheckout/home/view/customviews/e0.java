package com.paypal.pyplcheckout.home.view.customviews;

import gesture.SubscriptionTouchListener;

/**
 * The app's own listener, kept under the name SubscriptionTouchListener takes: it carries the
 * subscriptions screen (a) whose tapped row the touch listener opens.
 */
public final class e0 implements SubscriptionTouchListener.SubscriptionSelectionListener {
    public final Object a;

    public e0(Object a) {
        this.a = a;
    }
}
