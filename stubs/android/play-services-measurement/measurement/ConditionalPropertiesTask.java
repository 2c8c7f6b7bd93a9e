package measurement;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): fills the reference with the stored properties that match, on the worker. */
public final class ConditionalPropertiesTask implements Runnable {
    private final AnalyticsHelper helper;
    private final AtomicReference result;
    private final String origin, prefix;

    public ConditionalPropertiesTask(AnalyticsHelper helper, AtomicReference result, String origin, String prefix) {
        this.helper = helper;
        this.result = result;
        this.origin = origin;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        synchronized (result) {
            result.set(helper.matching(origin, prefix, true));
            result.notifyAll();
        }
    }
}
