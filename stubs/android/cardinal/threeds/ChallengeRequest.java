package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): a challenge request (CReq) answering a challenge response. */
public final class ChallengeRequest {
    public final ChallengeResponse response;
    public final ChallengeRequestData data;

    public ChallengeRequest(ChallengeResponse response, ChallengeRequestData data) {
        this.response = response;
        this.data = data;
    }
}
