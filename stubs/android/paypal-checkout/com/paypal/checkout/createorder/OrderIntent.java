package com.paypal.checkout.createorder;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): what the order does with the money. */
public enum OrderIntent { CAPTURE }
