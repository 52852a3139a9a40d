package com.ralvafen.android.entity.event;

/**
 * EventBus event: The pen was reset or unbound.
 */
public class DeviceResetEvent {
}
