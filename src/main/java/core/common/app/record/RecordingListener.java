package core.common.app.record;

/**
 * Hears the phone recording that RecordManager captures. Times are in whole seconds of audio.
 */
public interface RecordingListener {
    void onStart();

    void onRecordingStarted(int time);

    void onRecordingPaused();

    void onRecordingStopped();

    void onDurationChanged(int duration);
}
