/*
 * Receives the outcome of one connection attempt: success, or a numeric error code.
 */
package app.bluetooth;

public interface ConnectListener {
    void onSuccess();
    void onError(int errorCode);
}
