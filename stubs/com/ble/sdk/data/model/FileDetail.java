// Stand-in for the record pen SDK: details of one file on the pen.
package com.ble.sdk.data.model;

public class FileDetail {
    private final String fileId;

    public FileDetail(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }
}
