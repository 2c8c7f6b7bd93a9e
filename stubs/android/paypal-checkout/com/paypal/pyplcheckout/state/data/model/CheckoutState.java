package com.paypal.pyplcheckout.state.data.model;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the stages of a checkout. */
public abstract class CheckoutState {
    public static final class PreReview extends CheckoutState { public static final PreReview INSTANCE = new PreReview(); }
    public static final class PostReview extends CheckoutState { public static final PostReview INSTANCE = new PostReview(); }
    public static final class PreApprove extends CheckoutState { public static final PreApprove INSTANCE = new PreApprove(); }
    public static final class PostApprove extends CheckoutState { public static final PostApprove INSTANCE = new PostApprove(); }
}
