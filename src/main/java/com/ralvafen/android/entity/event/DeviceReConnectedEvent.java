package com.ralvafen.android.entity.event;

/**
 * EventBus event: the pen's connection came back or was lost again.
 */
public class DeviceReConnectedEvent {
    private final boolean connected;

    public DeviceReConnectedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
