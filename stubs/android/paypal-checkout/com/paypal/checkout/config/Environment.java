package com.paypal.checkout.config;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the PayPal environment. */
public enum Environment { SANDBOX, LIVE }
