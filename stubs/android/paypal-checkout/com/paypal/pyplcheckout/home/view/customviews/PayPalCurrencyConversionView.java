package com.paypal.pyplcheckout.home.view.customviews;

import android.content.Context;
import android.widget.FrameLayout;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;
import com.paypal.pyplcheckout.utils.CurrencyConversionType;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a checkout view; each observer callback keeps the value it is handed. */
public class PayPalCurrencyConversionView extends FrameLayout implements Identifiable {
    public Object shown;

    public PayPalCurrencyConversionView(Context context) {
        super(context);
    }

    public static void a(PayPalCurrencyConversionView view, CurrencyConversionType value) {
        view.shown = value;
    }

    public static void f(PayPalCurrencyConversionView view, Boolean value) {
        view.shown = value;
    }
}
