package com.paypal.checkout.error;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): called when the checkout fails. */
public interface OnError {
    void onError(ErrorInfo errorInfo);
}
