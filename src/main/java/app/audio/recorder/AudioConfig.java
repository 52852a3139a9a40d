/*
 * Reports fixed audio settings, a 16000 sample rate and 16 bits per sample, from one lazily
 * created shared instance.
 */
package app.audio.recorder;

import android.content.Context;

import app.device.api.DeviceStatus;

public class AudioConfig implements DeviceStatus {
    public static AudioConfig instance;

    public AudioConfig(Context context) {
    }

    /**
     * Synchronized so that racing first calls build one instance; the context is ignored.
     */
    public static synchronized AudioConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AudioConfig(context);
        }
        return instance;
    }

    @Override
    public int getSampleRate() {
        return 16000;
    }

    @Override
    public int getItem(int param) {
        // Only param 1 yields -1; every other value yields 1.
        if (param == 1) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getBitsPerSample() {
        return 16;
    }
}
