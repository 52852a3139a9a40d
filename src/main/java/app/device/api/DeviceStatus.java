package app.device.api;

/**
 * Exposes a status value, plus a count of items that are read by index.
 */
public interface DeviceStatus {
    int getStatus();
    int getItem(int index);
    int getCount();
}
