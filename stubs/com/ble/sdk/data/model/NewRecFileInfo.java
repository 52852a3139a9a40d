// Stand-in for the record pen SDK: a recording file the pen has just created.
package com.ble.sdk.data.model;

public class NewRecFileInfo {
    private final String fileName;

    public NewRecFileInfo(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "NewRecFileInfo{" + fileName + "}";
    }
}
