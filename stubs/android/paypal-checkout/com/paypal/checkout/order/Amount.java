package com.paypal.checkout.order;

import com.paypal.checkout.createorder.CurrencyCode;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): a sum in a currency. */
public final class Amount {
    public CurrencyCode currencyCode;
    public String value;

    public static final class Builder {
        private final Amount built = new Amount();

        public Builder currencyCode(CurrencyCode currencyCode) { built.currencyCode = currencyCode; return this; }

        public Builder value(String value) { built.value = value; return this; }

        public Amount build() { return built; }
    }
}
