package com.paypal.pyplcheckout.conversionrate.view.customviews;

import android.content.Context;
import android.widget.FrameLayout;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a checkout view; each observer callback keeps the value it is handed. */
public class PayPalConversionRateInfoView extends FrameLayout implements Identifiable {
    public Object shown;

    public PayPalConversionRateInfoView(Context context) {
        super(context);
    }

    public static void a(PayPalConversionRateInfoView view, String value) {
        view.shown = value;
    }

    public static void b(PayPalConversionRateInfoView view, String value) {
        view.shown = value;
    }

    public static void f(PayPalConversionRateInfoView view, String value) {
        view.shown = value;
    }
}
