/*
 * Keeps one process-wide delta time value, starting at 0, behind a getter and setter that write
 * each read and write to the debug log.
 */
package app.util2;

import com.ralvafen.base.utils.log.DebugLog;

/**
 *  Holds the recorded delta time.
 */
public class DeltaTimeHolder {

    public Long deltaTime = 0L;

    public static final String TAG = "DeltaTimeHolder";

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialised, on
     * the first getInstance call, and class initialisation is serialised, so only one instance is
     * created.
     */
    public static final class InstanceHolder {
        public static final DeltaTimeHolder instance = new DeltaTimeHolder();

        public static DeltaTimeHolder getInstance() {
            return instance;
        }
    }

    public static DeltaTimeHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    public Long getDeltaTime() {
        DebugLog.d(TAG, "delta time get: " + deltaTime);
        return deltaTime;
    }

    public void setDeltaTime(Long deltaTime) {
        DebugLog.d(TAG, "delta time set: " + deltaTime);
        this.deltaTime = deltaTime;
    }
}
