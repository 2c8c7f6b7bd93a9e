package com.paypal.checkout.config;

import android.app.Application;

import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.UserAction;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the merchant's checkout settings, kept as given. */
public final class CheckoutConfig {
    public final Application application;
    public final String clientId;
    public final Environment environment;
    public final CurrencyCode currencyCode;
    public final UserAction userAction;

    public CheckoutConfig(Application application, String clientId, Environment environment, CurrencyCode currencyCode, UserAction userAction) {
        this.application = application;
        this.clientId = clientId;
        this.environment = environment;
        this.currencyCode = currencyCode;
        this.userAction = userAction;
    }
}
