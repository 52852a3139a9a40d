// Stand-in for the record pen SDK: storage pushes.
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.DiskInfo;

public interface DiskListener {
    void onDiskInfo(DiskInfo disk);
}
