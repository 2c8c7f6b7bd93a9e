package com.paypal.pyplcheckout.utils;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): who converts the currency. */
public enum CurrencyConversionType {
}
