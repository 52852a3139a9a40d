/*
 * Receives a dispatched request's method name and response text, or a failure.
 */
package app.net.dispatch;

public interface RequestCallback {
    void onSuccess(String method,String response);
    void onError();
}
