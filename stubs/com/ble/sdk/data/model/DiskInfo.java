// Stand-in for the record pen SDK: the pen's storage state.
package com.ble.sdk.data.model;

public class DiskInfo {
    private final long availableSize;

    public DiskInfo(long availableSize) {
        this.availableSize = availableSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }
}
