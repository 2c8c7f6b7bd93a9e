package com.paypal.checkout.cancel;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): called when the buyer leaves the checkout without paying. */
public interface OnCancel {
    void onCancel();
}
