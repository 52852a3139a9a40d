package com.ralvafen.android.entity.event;

/**
 * EventBus event: The pen's battery is low.
 */
public class BatteryLowEvent {
}
