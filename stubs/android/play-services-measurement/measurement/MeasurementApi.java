package measurement;

import android.os.Bundle;
import java.util.List;
import java.util.Map;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): the measurement calls an app-side implementation answers. */
public interface MeasurementApi {
    String getDefaultName();
    String getCurrentName();
    String getActivePrimaryName();
    String getActiveSecondaryName();
    void recordStart(String eventName);
    void recordEnd(String eventName);
    long generateId();
    int getLimit(String name);
    List getConditionalUserProperties(String origin, String prefix);
    Map getUserProperties(String origin, String prefix, boolean includeInternal);
    void applyBundle(Bundle property);
    void sendEvent(String origin, String name, Bundle params);
    void forwardEvent(String name, String clearEventName, Bundle clearEventParams);
}
