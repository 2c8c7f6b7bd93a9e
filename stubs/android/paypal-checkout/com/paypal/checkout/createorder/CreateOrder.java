package com.paypal.checkout.createorder;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the app's order builder, run when the checkout starts. */
public interface CreateOrder {
    void create(CreateOrderActions createOrderActions);
}
