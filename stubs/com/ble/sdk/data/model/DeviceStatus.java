// Stand-in for the record pen SDK: a pushed pen status (charge state 1 = charging).
package com.ble.sdk.data.model;

public class DeviceStatus {
    private final int chargeState;

    public DeviceStatus(int chargeState) {
        this.chargeState = chargeState;
    }

    public int getChargeState() {
        return chargeState;
    }
}
