/*
 * Wraps android.util.Log, passing each message through String.valueOf so that a null message logs
 * as "null". saveFileLog also appends a timestamped line to a file under the app's files
 * directory. It is synchronized, so two calls never write to the file at once.
 */
package com.ralvafen.base.utils.log;

import android.app.Application;
import android.util.Log;

import com.ralvafen.base.AppGlobal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging through android.util.Log; saveFileLog also appends the line to files/log/debug.log.
 */
public class DebugLog {
    public static final String LOG_DIR = "log";
    public static final String LOG_FILE = "debug.log";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static synchronized void saveFileLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        Application app = AppGlobal.getApplication();
        // Before the application is available, the line goes to logcat only.
        if (app == null) {
            return;
        }
        File dir = new File(app.getFilesDir(), LOG_DIR);
        // If the directory cannot be created, the file write is skipped without any error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Locale.US keeps the timestamp digits the same whatever the device locale is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // true opens the file for appending; the writer is closed even on failure, and an
        // IOException is logged, not thrown.
        try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "saveFileLog", e);
        }
    }
}
