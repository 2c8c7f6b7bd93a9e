package com.paypal.checkout.order;

import com.paypal.checkout.createorder.UserAction;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the order's checkout options. */
public final class AppContext {
    public UserAction userAction;

    public static final class Builder {
        private final AppContext built = new AppContext();

        public Builder userAction(UserAction userAction) { built.userAction = userAction; return this; }

        public AppContext build() { return built; }
    }
}
