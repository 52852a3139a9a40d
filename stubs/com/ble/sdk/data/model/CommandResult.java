// Stand-in for the record pen SDK: result of a pen command ("000" is success).
package com.ble.sdk.data.model;

public class CommandResult {
    private final String code;

    public CommandResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
