package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's stored values (the session token is kept under a key named like the preferences file).
 */
public final class PreferencesReader {
    public final SharedPreferences preferences;
    public final Context context;

    public PreferencesReader(SharedPreferences preferences, Context context) {
        this.preferences = preferences;
        this.context = context;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
