package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): the entries of a challenge request (CReq). */
public final class ChallengeRequestData {
    public SecureValue resendChallenge;
    public SecureValue challengeDataEntry;
    public boolean oobContinue;
    public WhitelistingChoice whitelistingDataEntry;
}
