// Stand-in for the record pen SDK: answer to a recording-engine command; callers override what they need.
package com.ble.sdk.core.callback;

public abstract class EngineCallback<T> {
    public void onSuccess(T data) {
    }

    public void onFailure(int errorCode, String errorMessage) {
    }

    public void onError(int errorCode, String errorMessage) {
    }

    /** Reports a failure through both failure callbacks. */
    public final void fail(int errorCode, String errorMessage) {
        onFailure(errorCode, errorMessage);
        onError(errorCode, errorMessage);
    }
}
