package com.paypal.checkout;

import android.os.Handler;
import android.os.Looper;

import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.cancel.OnCancel;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.error.OnError;
import com.paypal.checkout.order.Order;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served):
 * the checkout takes the app's config and callbacks, has the app create its order, then answers as a buyer who
 * cancels; only a test's own call (approveNext) makes the next buyer approve. Nothing reaches PayPal.
 */
public final class PayPalCheckout {
    public static CheckoutConfig config;
    public static OnApprove onApprove;
    public static OnCancel onCancel;
    public static OnError onError;
    /** The last order the app created. */
    public static Order order;
    /** The captures taken (their texts), which the club's server checks a reported PayPal payment against. */
    public static final java.util.Set<String> captured = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static boolean approveNext;
    private static int orders;

    private PayPalCheckout() {}

    public static void setConfig(CheckoutConfig checkoutConfig) { config = checkoutConfig; }

    public static void registerCallbacks(OnApprove approve, OnCancel cancel, OnError error) {
        onApprove = approve;
        onCancel = cancel;
        onError = error;
    }

    /** For tests only: the next checkout's buyer approves the order. */
    public static void approveNext() { approveNext = true; }

    public static void startCheckout(CreateOrder createOrder) {
        final boolean approves = approveNext;
        approveNext = false;
        createOrder.create((created, onCreated) -> {
            order = created;
            created.id = "ORDER-" + ++orders;
            onCreated.onCreated(created.id);
        });
        // The buyer answers after the checkout sheet would have shown, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (approves) onApprove.onApprove(new Approval(order));
            else onCancel.onCancel();
        });
    }
}
