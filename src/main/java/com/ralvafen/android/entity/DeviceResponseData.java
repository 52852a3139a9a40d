package com.ralvafen.android.entity;

import com.ble.sdk.data.model.RecordFile;

import java.util.List;

/**
 * The pen's file list, parsed from the JSON in its BleResponse.
 */
public class DeviceResponseData {
    private List<RecordFile> list;

    public List<RecordFile> getList() {
        return list;
    }
}
