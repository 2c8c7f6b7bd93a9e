package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): the challenge the card issuer sent (CRes). */
public final class ChallengeResponse {
    public String whitelistingInfoText;
}
