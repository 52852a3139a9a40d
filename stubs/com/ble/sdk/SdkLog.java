// Stand-in for the record pen SDK: its logger.
package com.ble.sdk;

import android.util.Log;

public class SdkLog {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
