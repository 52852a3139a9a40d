package com.app.main.shortcut;

/**
 * EventBus event: a launcher shortcut asks to start recording; openCaption opens it with live
 * captions.
 */
public class ShortcutEvent {
    private final boolean openCaption;

    public ShortcutEvent(boolean openCaption) {
        this.openCaption = openCaption;
    }

    public boolean isOpenCaption() {
        return openCaption;
    }
}
