package com.ralvafen.android.entity.event;

/**
 * EventBus event: Feedback was sent.
 */
public class FeedBackEvent {
}
