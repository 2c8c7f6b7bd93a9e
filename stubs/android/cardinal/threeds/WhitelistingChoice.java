package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): the buyer's answer to "trust this merchant". */
public enum WhitelistingChoice {
    SELECTED, NOT_SELECTED
}
