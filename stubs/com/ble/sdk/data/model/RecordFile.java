// Stand-in for the record pen SDK: a file on the pen; files sort newest first by their dated names.
package com.ble.sdk.data.model;

import java.io.Serializable;

/**
 * Pen-file record whose name-taking constructors also use the name as id; equality, hashing and
 * the descending sort key on the name alone, a null name counting as "null".
 */
public class RecordFile implements Serializable, Comparable<RecordFile> {
    private String fileId;
    private String fileName;
    private long size;
    private transient boolean checked;

    public RecordFile() {
    }

    public RecordFile(String fileName) {
        this.fileName = fileName;
        this.fileId = fileName;
    }

    public RecordFile(String fileName, long size) {
        this(fileName);
        this.size = size;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(RecordFile other) {
        return String.valueOf(other.fileName).compareTo(String.valueOf(fileName));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecordFile)) {
            return false;
        }
        return String.valueOf(fileName).equals(String.valueOf(((RecordFile) o).fileName));
    }

    @Override
    public int hashCode() {
        return String.valueOf(fileName).hashCode();
    }

    @Override
    public String toString() {
        return "RecordFile{" + fileName + ", " + size + "}";
    }
}
