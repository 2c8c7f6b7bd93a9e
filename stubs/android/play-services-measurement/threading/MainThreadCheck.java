package threading;

import android.os.Looper;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): tells whether the caller is on the main thread. */
public final class MainThreadCheck {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
