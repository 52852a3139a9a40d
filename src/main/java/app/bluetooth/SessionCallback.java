/*
 * Receives a session's completion, progress steps, and errors with code and message.
 */
package app.bluetooth;

public interface SessionCallback {
    void onSuccess();

    void onStep(int msg);
    void onError(int errorCode, String message);
}
