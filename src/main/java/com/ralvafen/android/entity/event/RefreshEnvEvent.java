package com.ralvafen.android.entity.event;

/**
 * EventBus event: The server environment changed.
 */
public class RefreshEnvEvent {
}
