/*
 * Reports whether the active network is connected, reading ConnectivityManager from the
 * application held by AppGlobal; isNetworkAvailable gives the same answer.
 */
package com.ralvafen.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvafen.base.AppGlobal;

/**
 * Connectivity of the device, read from ConnectivityManager.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        // Before the application is set, or when the service is missing, this answers false
        // instead of throwing.
        if (AppGlobal.getApplication() == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) AppGlobal.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }
}
