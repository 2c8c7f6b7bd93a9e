package com.paypal.checkout.createorder;

import com.paypal.checkout.order.Order;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): hands the app's order to the checkout, which answers with its id. */
public interface CreateOrderActions {
    void create(Order order, OnOrderCreated onOrderCreated);

    interface OnOrderCreated {
        void onCreated(String orderId);
    }
}
