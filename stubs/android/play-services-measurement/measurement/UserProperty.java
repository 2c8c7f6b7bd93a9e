package measurement;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): one user property. */
public final class UserProperty {
    public final String name;
    private final Object value;

    public UserProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
