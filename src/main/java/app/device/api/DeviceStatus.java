package app.device.api;

/**
 * An audio format: its sample rate and bits per sample, plus a value read by index.
 */
public interface DeviceStatus {
    int getSampleRate();
    int getItem(int index);
    int getBitsPerSample();
}
