// Stand-in for the record pen SDK: the pen's battery level in percent.
package com.ble.sdk.data.model;

public class BatteryInfo {
    private final int level;

    public BatteryInfo(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "BatteryInfo{level=" + level + "}";
    }
}
