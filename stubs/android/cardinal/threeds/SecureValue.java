package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): a challenge entry kept as characters. */
public final class SecureValue {
    public final char[] chars;

    private SecureValue(char[] chars) {
        this.chars = chars;
    }

    public static SecureValue of(String value) {
        return new SecureValue(value.toCharArray());
    }
}
