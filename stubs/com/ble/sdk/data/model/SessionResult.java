// Stand-in for the record pen SDK: outcome of a session (3 = done).
package com.ble.sdk.data.model;

public class SessionResult {
    private final int state;

    public SessionResult(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
