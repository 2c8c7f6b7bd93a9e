package com.paypal.checkout.approve;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): called when the buyer approves the order. */
public interface OnApprove {
    void onApprove(Approval approval);
}
