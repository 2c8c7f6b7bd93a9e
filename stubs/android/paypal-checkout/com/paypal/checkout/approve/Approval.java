package com.paypal.checkout.approve;

import com.paypal.checkout.order.Order;
import com.paypal.checkout.order.OrderActions;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the buyer's approval of an order, with what may be done to it next. */
public final class Approval {
    private final OrderActions orderActions;

    public Approval(Order order) { orderActions = new OrderActions(order); }

    public OrderActions getOrderActions() { return orderActions; }
}
