package com.paypal.pyplcheckout.navigation.interfaces;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a screen or view the SDK navigates to. */
public interface Identifiable {
}
