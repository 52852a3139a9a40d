// Stand-in for the record pen SDK: a recording state change (1 = recording, 2 = recording halted).
package com.ble.sdk.data.model;

public class RecordState {
    private final int state;
    private final String fileName;

    public RecordState(int state, String fileName) {
        this.state = state;
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "RecordState{" + state + ", " + fileName + "}";
    }
}
