package threeds;

import android.util.Log;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): the SDK's event log, written to the Android log. */
public final class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message, String extra) {
        Log.d(tag, extra == null ? message : message + " " + extra);
    }
}
