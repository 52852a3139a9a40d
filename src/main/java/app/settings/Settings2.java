package app.settings;

import android.content.SharedPreferences;

/**
 * Typed reads of the app's settings from one preferences file.
 */
public class Settings2 {
    private final SharedPreferences prefs;

    public Settings2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * A switch that is off until stored as on.
     */
    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }
}
