/*
 * Builds Firebase Analytics parameter bundles and sends them as named events. Callers get the
 * lazily created shared instance, fill a Bundle with createBundle or createMediaBundle, then pass
 * it to one of the log methods. Each log method attaches the current session's user id to the
 * Firebase instance and then logs the bundle under a fixed event name. The user id is read from
 * UserSessionManager at both steps, so the bundle and the event can differ if the session changes
 * in between.
 */
package app.util2;

import android.os.Bundle;
import android.text.TextUtils;

import app.data.media.UserSessionManager;

import com.ralvafen.android.TJApplication;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    public static volatile AnalyticsHelper instance = null;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing first callers from each creating one.
     */
    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Base bundle with the event id, user id and a fixed version string. Any exception from the
     * session lookup is printed, and the bundle is returned with only the event id, so building it
     * never fails.
     */
    public Bundle createBundle(String eventId) {
        Bundle bundle = new Bundle();
        bundle.putString("dt_eventId", eventId);

        try {
            bundle.putString("userId", UserSessionManager.getInstance().getUserId());
            bundle.putString("version", "1.0.1233");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Unlike createBundle, the user-id lookup here is outside any try, so its exceptions reach the
     * caller. With a null mediaInfo, only the event id and user id are set. Most text fields are
     * added only when non-empty, so an absent key means no value rather than an empty string.
     */
    public Bundle createMediaBundle(String eventId, MediaInfo mediaInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("dt_eventId", eventId);
        bundle.putString("userId", UserSessionManager.getInstance().getUserId());
        if (mediaInfo != null) {
            if (!TextUtils.isEmpty(mediaInfo.getFileId())) {
                bundle.putString("id", mediaInfo.getFileId());
            }

            if (!TextUtils.isEmpty(mediaInfo.getOrderId())) {
                bundle.putString("mediaId", mediaInfo.getOrderId());
            }

            if (!TextUtils.isEmpty(mediaInfo.getRemarkName())) {
                bundle.putString("name", mediaInfo.getRemarkName());
            }

            // The origin, and below it the sync status, are stored through string concatenation,
            // so they arrive as text rather than numbers.
            bundle.putString("source", mediaInfo.getOrigin() + "");
            String audioLanguage = mediaInfo.getAudiolanguage();
            // An empty language maps to "4" and "en" maps to "3"; any other language leaves
            // languageType unset.
            if (TextUtils.isEmpty(audioLanguage)) {
                bundle.putString("languageType", "4");
            } else if ("en".equals(audioLanguage)) {
                bundle.putString("languageType", "3");
            }

            if (!TextUtils.isEmpty(mediaInfo.getPath())) {
                bundle.putString("fileName", mediaInfo.getPath());
            }

            if (!TextUtils.isEmpty(mediaInfo.getSn())) {
                bundle.putString("sn", mediaInfo.getSn());
            }

            bundle.putString("syncStatus", mediaInfo.getSynchronizeStatus() + "");
            if (!TextUtils.isEmpty(mediaInfo.getOrderState())) {
                bundle.putString("mediaStatus", mediaInfo.getOrderState());
            }

            if (!TextUtils.isEmpty(mediaInfo.getA1FileName())) {
                bundle.putString("hardwareFileName", mediaInfo.getA1FileName());
            }
        }

        return bundle;
    }

    /**
     * Each log method has this shape: setting the user id first makes Firebase attach it to this
     * event and later ones.
     */
    public void logAccount(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TJApplication.getAppContext());
        firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
        firebaseAnalytics.logEvent("account", bundle);
    }

    /**
     * Only this variant catches and prints failures, so a broken analytics call cannot escape from
     * database error handling.
     */
    public void logDbException(Bundle bundle) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TJApplication.getAppContext());
            firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
            firebaseAnalytics.logEvent("db_exception", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void logGooglePay(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TJApplication.getAppContext());
        firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
        firebaseAnalytics.logEvent("googlePay", bundle);
    }

    public void logHardware(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TJApplication.getAppContext());
        firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
        firebaseAnalytics.logEvent("hardware", bundle);
    }

    public void logRecording(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TJApplication.getAppContext());
        firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
        firebaseAnalytics.logEvent("recording", bundle);
    }

    public void logRecords(Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TJApplication.getAppContext());
        firebaseAnalytics.setUserId(UserSessionManager.getInstance().getUserId());
        firebaseAnalytics.logEvent("records", bundle);
    }
}
