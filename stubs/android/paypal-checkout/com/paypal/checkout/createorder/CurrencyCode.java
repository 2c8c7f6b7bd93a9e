package com.paypal.checkout.createorder;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the order currencies the app names. */
public enum CurrencyCode { EUR, USD }
