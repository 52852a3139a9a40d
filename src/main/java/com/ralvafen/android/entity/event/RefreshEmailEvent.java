package com.ralvafen.android.entity.event;

/**
 * EventBus event: The account's e-mail changed.
 */
public class RefreshEmailEvent {
}
