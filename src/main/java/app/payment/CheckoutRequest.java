/*
 * Holds a checkout token, return URL and client id; the constructor leaves extras null until
 * something assigns it.
 */
package app.payment;

import java.util.Map;

public final class CheckoutRequest{

    public String token;

    public Map<String, String> extras;

    public String clientId;

    public String returnUrl;

    public CheckoutRequest(String token, String returnUrl, String clientId) {
        this.token = token;
        this.clientId = clientId;
        this.returnUrl = returnUrl;
    }
}
