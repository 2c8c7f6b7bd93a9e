package com.paypal.pyplcheckout.home.view.customviews;

import gesture.SubscriptionTouchListener;

/**
 * The app's own listener that SubscriptionTouchListener takes: it carries the subscriptions
 * screen (fragment) whose tapped row the touch listener opens.
 */
public final class SubscriptionsSelectionListener implements SubscriptionTouchListener.SubscriptionSelectionListener {
    /**
     * Typed as Object, so any reader must cast it back to the screen type.
     */
    public final Object fragment;

    public SubscriptionsSelectionListener(Object fragment) {
        this.fragment = fragment;
    }
}
