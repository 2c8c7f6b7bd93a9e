package measurement;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served):
 * keeps the conditional user properties set (bundles of origin, name, value) and the events logged.
 */
public class AnalyticsHelper extends CoreComponent {
    public final List<Bundle> properties = new ArrayList<>();
    public final List<Bundle> events = new ArrayList<>();
    private final String appInstanceId = UUID.randomUUID().toString();

    public AnalyticsHelper(MeasurementCore core) {
        super(core);
    }

    public String getCachedName() {
        return appInstanceId;
    }

    /** Sets a conditional user property; one of the same name is replaced. */
    public synchronized void storeBundle(Bundle property, long now) {
        Bundle b = new Bundle(property);
        b.putLong("creation_timestamp", now);
        remove(b.getString("name"));
        properties.add(b);
    }

    public synchronized void dispatchEvent(String origin, String name, Bundle params, boolean foreground, boolean custom, long now) {
        Bundle b = params == null ? new Bundle() : new Bundle(params);
        b.putString("_origin", origin);
        b.putString("_name", name);
        b.putLong("_timestamp", now);
        events.add(b);
    }

    /** Clears a conditional user property; the clear event is logged when named. */
    public synchronized void handleEvent(String name, String clearEventName, Bundle clearEventParams) {
        remove(name);
        if (clearEventName != null) dispatchEvent("app", clearEventName, clearEventParams, true, true, System.currentTimeMillis());
    }

    /** The properties of that origin (any when null) whose names start with prefix; names starting with "_" are internal. */
    synchronized List<Bundle> matching(String origin, String prefix, boolean includeInternal) {
        List<Bundle> out = new ArrayList<>();
        for (Bundle b : properties) {
            String name = b.getString("name", "");
            if ((origin == null || origin.equals(b.getString("origin")))
                    && (prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                out.add(b);
            }
        }
        return out;
    }

    private void remove(String name) {
        properties.removeIf(b -> b.getString("name", "").equals(name));
    }
}
