/*
 * Keeps recorder preferences in a lazily created singleton that reads three flags from the shared
 * settings store once, at construction; the directory and file extension come straight from
 * StoragePaths.
 */
package app.audio.recorder;

import android.content.Context;

import app.settings.Settings2;
import app.settings.SettingsHolder;
import app.storage.StoragePaths;

public class RecordSettings {
    public static RecordSettings instance;
    public Context context;
    public boolean notifyStart = true;
    public boolean backNoneHint = true;
    public boolean useExtStorage = false;

    /**
     * The synchronized method and the inner block lock the same class monitor; the first caller's
     * context builds the instance and later ones are ignored.
     */
    public static synchronized RecordSettings getInstance(Context context) {
        RecordSettings recordSettings;
        synchronized (RecordSettings.class) {
            if (instance == null) {
                instance = new RecordSettings(context);
            }
            recordSettings = instance;
        }
        return recordSettings;
    }

    public RecordSettings(Context context) {
        this.context = context.getApplicationContext();
        loadSettings();
    }

    public static String getDefaultDir() {
        return StoragePaths.defaultDir;
    }

    public String getRecordingExt() {
        return StoragePaths.recordingExt;
    }

    /**
     * Current field values serve as defaults, so NOTIFY_START and BACKNONEHINT fall back to true,
     * while KEY_IS_USE_EXT_STORAGE is read through getFlag() with no default given here.
     */
    public final void loadSettings() {
        Settings2 settings = SettingsHolder.getSettings();
        this.notifyStart = settings.getBoolean("NOTIFY_START", this.notifyStart);
        this.backNoneHint = settings.getBoolean("BACKNONEHINT", this.backNoneHint);
        this.useExtStorage = settings.getFlag("KEY_IS_USE_EXT_STORAGE");
    }

}
