package app.settings;

import app.config2.SpHelper;

/**
 * The process-wide Settings2, over the app preferences SpHelper opens.
 */
public class SettingsHolder {
    private static Settings2 settings;

    public static synchronized Settings2 getSettings() {
        if (settings == null) {
            settings = new Settings2(SpHelper.getPrefs());
        }
        return settings;
    }
}
