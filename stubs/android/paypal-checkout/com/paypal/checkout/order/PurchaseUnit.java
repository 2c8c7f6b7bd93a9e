package com.paypal.checkout.order;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): one thing bought, with its amount. */
public final class PurchaseUnit {
    public Amount amount;

    public static final class Builder {
        private final PurchaseUnit built = new PurchaseUnit();

        public Builder amount(Amount amount) { built.amount = amount; return this; }

        public PurchaseUnit build() { return built; }
    }
}
