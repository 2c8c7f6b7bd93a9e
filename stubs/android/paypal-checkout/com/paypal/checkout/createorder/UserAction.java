package com.paypal.checkout.createorder;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): what the buyer's last button does. */
public enum UserAction { PAY_NOW }
