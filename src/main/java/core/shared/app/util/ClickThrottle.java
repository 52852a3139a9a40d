package core.shared.app.util;

import android.os.SystemClock;

/**
 * One shared guard against clicks that follow each other too closely.
 */
public class ClickThrottle {
    private static long lastClickTime;

    /**
     * True when the previous accepted click was less than intervalMs ago; such a click is dropped
     * and does not restart the interval.
     */
    public static synchronized boolean isThrottled(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
