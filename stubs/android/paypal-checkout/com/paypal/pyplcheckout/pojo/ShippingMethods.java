package com.paypal.pyplcheckout.pojo;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the buyer's shipping choices. */
public class ShippingMethods {
}
