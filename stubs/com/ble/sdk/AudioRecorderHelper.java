// Stand-in for the record pen SDK: the pen's audio stream helper.
package com.ble.sdk;

public class AudioRecorderHelper {
    private static final AudioRecorderHelper INSTANCE = new AudioRecorderHelper();

    public static AudioRecorderHelper getInstance() {
        return INSTANCE;
    }

    /** Starts the stream's time sequence again from zero. */
    public void reset() {
        AppSession.getInstance().resetAudioClock();
    }
}
