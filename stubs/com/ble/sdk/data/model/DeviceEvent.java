// Stand-in for the record pen SDK: payload of a pen power-off event.
package com.ble.sdk.data.model;

public class DeviceEvent {
    private final String sn;

    public DeviceEvent(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "DeviceEvent{sn=" + sn + "}";
    }
}
