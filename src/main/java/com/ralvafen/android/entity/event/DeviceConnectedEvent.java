package com.ralvafen.android.entity.event;

/**
 * EventBus event: the pen connected or disconnected; reconnect tells an automatic reconnection.
 */
public class DeviceConnectedEvent {
    private final boolean connected;
    private final boolean reconnect;

    public DeviceConnectedEvent(boolean connected) {
        this(connected, false);
    }

    public DeviceConnectedEvent(boolean connected, boolean reconnect) {
        this.connected = connected;
        this.reconnect = reconnect;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReconnect() {
        return reconnect;
    }
}
