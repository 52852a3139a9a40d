// Stand-in for the record pen SDK: the BLE client a session runs on.
package com.ble.sdk.core.config;

public class BleClient {
    private final BleConfig config;

    public BleClient(BleConfig config) {
        this.config = config;
    }
}
