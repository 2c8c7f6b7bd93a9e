package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): one choice of a select challenge. */
public final class ChallengeOption {
    public String value;
}
