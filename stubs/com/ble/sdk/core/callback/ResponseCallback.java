// Stand-in for the record pen SDK: answer to a pen command; callers override what they need.
package com.ble.sdk.core.callback;

public abstract class ResponseCallback<T> {
    public ResponseCallback() {
    }

    public ResponseCallback(Class<T> type) {
    }

    public void onSuccess(T response) {
    }

    public void onResult(T response) {
    }

    public void onFailure(int code) {
    }

    public void onError(int code) {
    }

    public void onError(String code, String message) {
    }

    /** Delivers a result to both result callbacks. */
    public final void succeed(T response) {
        onSuccess(response);
        onResult(response);
    }

    /** Delivers a failure to every failure callback. */
    public final void fail(int code, String message) {
        onFailure(code);
        onError(code);
        onError(String.valueOf(code), message);
    }
}
