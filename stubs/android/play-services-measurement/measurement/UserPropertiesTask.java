package measurement;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): fills the reference with the user properties that match, on the worker. */
public final class UserPropertiesTask implements Runnable {
    private final AnalyticsHelper helper;
    private final AtomicReference result;
    private final String origin, prefix;
    private final boolean includeInternal;

    public UserPropertiesTask(AnalyticsHelper helper, AtomicReference result, String origin, String prefix, boolean includeInternal) {
        this.helper = helper;
        this.result = result;
        this.origin = origin;
        this.prefix = prefix;
        this.includeInternal = includeInternal;
    }

    @Override
    public void run() {
        List<UserProperty> list = new ArrayList<>();
        for (Bundle b : helper.matching(origin, prefix, includeInternal)) {
            list.add(new UserProperty(b.getString("name"), b.get("value")));
        }
        synchronized (result) {
            result.set(list);
            result.notifyAll();
        }
    }
}
