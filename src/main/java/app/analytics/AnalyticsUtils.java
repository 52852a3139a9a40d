/*
 * Sends each app event to two analytics services with the same parameters. AppsFlyer gets the
 * event name and the map directly. Firebase gets a bundle that AnalyticsHelper builds from the
 * event id, logged under the fixed name "common". The two simpler entry points both lead into
 * logEventWithParams, so every event takes this path.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.data.media.UserSessionManager;
import app.util2.AnalyticsHelper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

    /**
     * Sends the event with an empty parameter map.
     */
    public static void logEvent(String eventId) {
        AnalyticsUtils.logEventWithParams(new HashMap<>(), eventId);
    }

    /**
     * Copies into a HashMap, so callers may pass any Map type.
     */
    public static void logGoogleEventWithParams(Map<String, Object> params, String eventId) {
        logEventWithParams(new HashMap<>(params), eventId);
    }

    /**
     * The AppsFlyer result is only written to the debug log. The Firebase steps sit inside try, so
     * an exception there is printed and swallowed after the AppsFlyer call has already gone out.
     */
    public static void logEventWithParams(HashMap<String, Object> params, String eventId) {
        AppsFlyerLib.getInstance().logEvent(com.ralvafen.android.TJApplication.getContext(), eventId, params, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                DebugLog.d("FlayerDataUtils", "成功 ------ eventId ：" + eventId + " --- 信息 == " + new Gson().toJson(params));
            }

            @Override
            public void onError(int i, @NonNull String s) {
                DebugLog.d("FlayerDataUtils", "失败 ---eventId = " + eventId + "--- i ：" + i + "     s = " + s);
            }
        });
        try {
            Bundle bundle = AnalyticsHelper.getInstance().createBundle(eventId);
            if (!params.isEmpty()) {
                for (Map.Entry<String, Object> mapEntry : params.entrySet()) {
                    // Every value is put as its String form, so numeric and boolean values
                    // are sent as text.
                    bundle.putString(mapEntry.getKey(), mapEntry.getValue() == null ? null : String.valueOf(mapEntry.getValue()));
                }
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(com.ralvafen.android.TJApplication.getContext());
            // The user id is set again before each event, so each event carries the id that
            // UserSessionManager holds at that moment.
            firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
            firebaseAnalytics.logEvent("common", bundle);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
