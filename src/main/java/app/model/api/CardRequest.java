/*
 * Holds a card's title and description plus either an int code or a PaymentType, depending on
 * which constructor is used.
 */
package app.model.api;

import payment.PaymentType;

public final class CardRequest {
    public String title;
    public int code;
    public PaymentType extra;
    public String description;

    public CardRequest(String title, int code, String description) {
        this.title = title;
        this.code = code;
        this.description = description;
    }

    public CardRequest(String title, PaymentType pt, String description) {
        this.title = title;
        // The PaymentType form sets code to -1, while the int form leaves extra null.
        code = -1;
        extra = pt;
        this.description= description;
    }
}
