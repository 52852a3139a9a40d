// Stand-in for Firebase Analytics (no Play services here): keeps the events it is given, with the user id at the time, and writes them to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Events logged so far, oldest first: "name userId bundle". */
    public final List<String> events = new ArrayList<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + " " + userId + " " + params;
        synchronized (events) {
            events.add(event);
        }
        Log.d("FirebaseAnalytics", event);
    }
}
