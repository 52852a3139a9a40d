/*
 * Reports whether unbinding the device succeeded or failed.
 */
package app.bluetooth;

public interface DisconnectCallback {
    void onSuccess();
    void onFailure();
}
