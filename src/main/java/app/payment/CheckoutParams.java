/*
 * Builds checkout parameters from a CheckoutRequest: token, return URL, client id and extras are
 * taken from it, while the scheme and the checkout address are fixed constants.
 */
package app.payment;

import java.util.Map;

public final class CheckoutParams{

    public String token;

    public String scheme;

    public String returnUrl;

    public String clientId;

    public String checkoutUrl;

    public Map<String, String> extras;

    public CheckoutParams(CheckoutRequest request) {
        token = request.token;
        scheme = "nativexo://paypalpay";
        returnUrl = request.returnUrl;
        checkoutUrl = "https://uri.paypal.com/web/experience/incontextxo";
        clientId = request.clientId;
        extras = request.extras;
    }
}
