package com.paypal.checkout.order;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): capturing an approved order takes its money and reports it, on the caller's thread. */
public final class OrderActions {
    public final Order order;

    public OrderActions(Order order) { this.order = order; }

    /**
     * Sends nothing and never fails.
     */
    public void capture(OnCaptureComplete onComplete) {
        CaptureOrderResult result = new CaptureOrderResult(order);
        com.paypal.checkout.PayPalCheckout.captured.add(result.toString());
        onComplete.onCaptureComplete(result);
    }
}
