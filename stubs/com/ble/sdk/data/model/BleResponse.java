// Stand-in for the record pen SDK: raw answer of a pen command, its payload as JSON.
package com.ble.sdk.data.model;

public class BleResponse {
    private final String data;

    public BleResponse(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BleResponse{" + data + "}";
    }
}
