package com.ralvafen.android.entity.event;

/**
 * EventBus event: Editing of the notes list ended.
 */
public class CompleteEditNotesEvent {
}
