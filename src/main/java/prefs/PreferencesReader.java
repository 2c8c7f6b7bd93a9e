package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A plain reader of the app's SharedPreferences (the session token is stored under the key
 * R.string.prefs, in the preferences of the same name).
 */
public final class PreferencesReader {

    public final SharedPreferences preferences;

    /**
     * context is not kept.
     */
    public PreferencesReader(SharedPreferences preferences, Context context) {
        this.preferences = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * defValue is returned when the key is absent.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
