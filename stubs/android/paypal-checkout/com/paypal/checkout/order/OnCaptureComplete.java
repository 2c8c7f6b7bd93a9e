package com.paypal.checkout.order;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): called with the capture's result. */
public interface OnCaptureComplete {
    void onCaptureComplete(CaptureOrderResult result);
}
