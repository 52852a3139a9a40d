// Stand-in for the record pen SDK: the pen's state as the pen reports it.
package com.ble.sdk.data.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String name;
    private String sn;
    private String version;
    private int battery;
    /** 1 = charging. */
    private int chargeState;
    private long totalSpace;
    private long freeSpace;
    /** Minutes until the pen switches itself off, 0 = never. */
    private int autoShutdown;
    /** 0 = idle, 1 = recording, 2 = paused. */
    private int recordStatus;

    public DeviceInfo(String name, String sn, String version, int battery, int chargeState,
                      long totalSpace, long freeSpace, int autoShutdown, int recordStatus) {
        this.name = name;
        this.sn = sn;
        this.version = version;
        this.battery = battery;
        this.chargeState = chargeState;
        this.totalSpace = totalSpace;
        this.freeSpace = freeSpace;
        this.autoShutdown = autoShutdown;
        this.recordStatus = recordStatus;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    /** The pen is known to the app by its serial number. */
    public String getDeviceId() {
        return sn;
    }

    public String getVersion() {
        return version;
    }

    public int getBattery() {
        return battery;
    }

    public int getChargeState() {
        return chargeState;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getUsedSpace() {
        return totalSpace - freeSpace;
    }

    public int getAutoShutdown() {
        return autoShutdown;
    }

    public int getRecordStatus() {
        return recordStatus;
    }
}
