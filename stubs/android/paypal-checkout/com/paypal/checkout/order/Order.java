package com.paypal.checkout.order;

import com.paypal.checkout.createorder.OrderIntent;

import java.util.List;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): an order as the app builds it. */
public final class Order {
    /** Given by the checkout once the app has created the order. */
    public String id;
    public final OrderIntent intent;
    public final AppContext appContext;
    public final List<PurchaseUnit> purchaseUnits;
    public final String processingInstruction;

    public Order(OrderIntent intent, AppContext appContext, List<PurchaseUnit> purchaseUnits, String processingInstruction) {
        this.intent = intent;
        this.appContext = appContext;
        this.purchaseUnits = purchaseUnits;
        this.processingInstruction = processingInstruction;
    }
}
