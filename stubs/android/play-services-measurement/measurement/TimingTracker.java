package measurement;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): times ad-unit exposures; a finished one keeps its duration in ms. */
public final class TimingTracker {
    public final Map<String, Long> started = new HashMap<>();
    public final Map<String, Long> durations = new HashMap<>();

    public synchronized void start(String name, long elapsed) {
        started.put(name, elapsed);
    }

    public synchronized void end(String name, long elapsed) {
        Long start = started.remove(name);
        if (start != null) durations.put(name, elapsed - start);
    }
}
