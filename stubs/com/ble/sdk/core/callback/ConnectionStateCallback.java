// Stand-in for the record pen SDK: link state of the connected pen.
package com.ble.sdk.core.callback;

public interface ConnectionStateCallback {
    void onConnected();

    void onDisconnected(int status, int newState);
}
