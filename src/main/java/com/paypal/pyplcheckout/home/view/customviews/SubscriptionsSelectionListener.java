package com.paypal.pyplcheckout.home.view.customviews;

import gesture.SubscriptionTouchListener;

/**
 * The app's own listener that SubscriptionTouchListener takes: it carries the subscriptions
 * screen (a) whose tapped row the touch listener opens.
 */
public final class SubscriptionsSelectionListener implements SubscriptionTouchListener.SubscriptionSelectionListener {
    public final Object a;

    public SubscriptionsSelectionListener(Object a) {
        this.a = a;
    }
}
