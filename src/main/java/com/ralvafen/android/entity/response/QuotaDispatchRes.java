package com.ralvafen.android.entity.response;

/**
 * The quota handed out: the remaining duration, and whether this was the first reset.
 */
public class QuotaDispatchRes {
    private long duration;
    private boolean firstReset;

    public long getDuration() {
        return duration;
    }

    public boolean isFirstReset() {
        return firstReset;
    }
}
