package com.paypal.pyplcheckout.userprofile.dao;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): remembers that the merchant's client id changed. */
public class ClientIdRepository {
    private boolean hasClientIdChanged;

    public void cacheClientIdChanged() {
        hasClientIdChanged = true;
    }

    public boolean getCachedClientId() {
        return hasClientIdChanged;
    }
}
