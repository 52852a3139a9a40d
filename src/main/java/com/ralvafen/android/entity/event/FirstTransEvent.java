package com.ralvafen.android.entity.event;

/**
 * EventBus event: the first transcription was started; showTip asks for its hint.
 */
public class FirstTransEvent {
    private boolean showTip;

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
