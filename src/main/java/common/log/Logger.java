/*
 * Static logging helpers that forward to DebugLog. log, d and debug all log at debug level; info
 * logs at info level.
 */
package common.log;

import com.ralvafen.base.utils.log.DebugLog;

/**
 * Static tag/message logging, through DebugLog.
 */
public class Logger {

    public static void log(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        DebugLog.i(tag, msg);
    }
}
