package com.ralvafen.android.entity.event;

/**
 * EventBus event: A Google Play purchase went through.
 */
public class GoogleSuccessEvent {
}
