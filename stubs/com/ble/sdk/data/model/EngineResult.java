// Stand-in for the record pen SDK: result of a recording command, naming the pen file.
package com.ble.sdk.data.model;

public class EngineResult {
    private final String fileName;

    public EngineResult(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
