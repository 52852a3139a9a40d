// Stand-in for the AppsFlyer SDK (no attribution service here): keeps the events it is given, with the customer user id, and reports each as sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Events logged so far, oldest first: "name customerUserId values". */
    public final List<String> events = new ArrayList<>();
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        String event = eventName + " " + customerUserId + " " + eventValues;
        synchronized (events) {
            events.add(event);
        }
        Log.d("AppsFlyer", event);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
