// Stand-in for the record pen SDK: the empty payload of a command that succeeded.
package com.ble.sdk.data.model;

public class SuccessResponse {
    @Override
    public String toString() {
        return "SuccessResponse";
    }
}
