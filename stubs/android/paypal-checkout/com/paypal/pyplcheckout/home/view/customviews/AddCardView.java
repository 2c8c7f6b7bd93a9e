package com.paypal.pyplcheckout.home.view.customviews;

import android.content.Context;
import android.widget.FrameLayout;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a checkout view; each observer callback keeps the value it is handed. */
public class AddCardView extends FrameLayout implements Identifiable {
    public Object shown;

    public AddCardView(Context context) {
        super(context);
    }

    public static void b(AddCardView view, Boolean value) {
        view.shown = value;
    }
}
