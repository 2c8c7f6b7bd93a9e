package threeds;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): where a challenge screen sends its requests. */
public interface ChallengeListener {
    void onChallengeRequest(ChallengeRequest request);
}
