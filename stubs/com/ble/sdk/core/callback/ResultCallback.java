// Stand-in for the record pen SDK: generic command result; callers override what they need.
package com.ble.sdk.core.callback;

public interface ResultCallback<T> {
    default void onSuccess(T result) {
    }

    default void onFailure(int code) {
    }

    default void onError(int code, String message) {
    }
}
