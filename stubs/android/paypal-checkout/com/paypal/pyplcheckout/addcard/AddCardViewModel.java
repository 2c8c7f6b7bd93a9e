package com.paypal.pyplcheckout.addcard;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the add-card screen's model and its alert. */
public class AddCardViewModel {
    public static class AddCardAlertUiModel {
    }
}
