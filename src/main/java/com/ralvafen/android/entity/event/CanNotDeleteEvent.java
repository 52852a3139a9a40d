package com.ralvafen.android.entity.event;

/**
 * EventBus event: a note can't be deleted; stringId is the message's string resource.
 */
public class CanNotDeleteEvent {
    private final int stringId;

    public CanNotDeleteEvent(int stringId) {
        this.stringId = stringId;
    }

    public int getStringId() {
        return stringId;
    }
}
