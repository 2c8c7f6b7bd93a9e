package com.paypal.pyplcheckout.home.view.customviews;

import android.content.Context;
import android.widget.FrameLayout;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;
import com.paypal.pyplcheckout.pojo.ShippingMethods;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a checkout view; each observer callback keeps the value it is handed. */
public class ShippingView extends FrameLayout implements Identifiable {
    public Object shown;

    public ShippingView(Context context) {
        super(context);
    }

    public static void A(ShippingView view, Boolean value) {
        view.shown = value;
    }

    public static void G(ShippingView view, ShippingMethods value) {
        view.shown = value;
    }

    public static void v(ShippingView view, Boolean value) {
        view.shown = value;
    }
}
