package measurement;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): the screen on show (name and class). */
public final class ActiveEntry {
    public final String primaryName;
    public final String secondaryName;

    public ActiveEntry(String primaryName, String secondaryName) {
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
    }
}
