package com.paypal.pyplcheckout.info.view.customviews;

import android.content.Context;
import android.widget.FrameLayout;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a checkout view; each observer callback keeps the value it is handed. */
public class PYPLTransactionDetailsView extends FrameLayout implements Identifiable {
    public Object shown;

    public PYPLTransactionDetailsView(Context context) {
        super(context);
    }

    public static void a(PYPLTransactionDetailsView view, String value) {
        view.shown = value;
    }
}
