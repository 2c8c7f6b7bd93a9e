package com.paypal.checkout.order;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a completed capture; its text names the order and the captured amount. */
public final class CaptureOrderResult {
    public final Order order;

    public CaptureOrderResult(Order order) { this.order = order; }

    @Override public String toString() {
        Amount a = order.purchaseUnits.get(0).amount;
        return "CAPTURED " + order.id + " " + a.value + " " + a.currencyCode;
    }
}
