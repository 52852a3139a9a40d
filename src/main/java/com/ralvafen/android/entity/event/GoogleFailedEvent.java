package com.ralvafen.android.entity.event;

/**
 * EventBus event: A Google Play purchase failed.
 */
public class GoogleFailedEvent {
}
