package com.paypal.checkout.error;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): what went wrong in a checkout. */
public final class ErrorInfo {
}
