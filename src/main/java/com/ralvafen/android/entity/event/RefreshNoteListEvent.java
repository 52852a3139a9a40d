package com.ralvafen.android.entity.event;

/**
 * EventBus event: The notes list should be loaded again.
 */
public class RefreshNoteListEvent {
}
