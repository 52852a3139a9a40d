package app.util2;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.ralvafen.android.TJApplication;

/**
 * Small device and text predicates.
 */
public class DeviceUtils {

    /**
     * A tablet: the large screen-size class or bigger.
     */
    public static boolean isPad() {
        int size = TJApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Anything but an http(s) URL is a local path.
     */
    public static boolean isLocalFile(String path) {
        return path == null || !(path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * Bluetooth addresses compare without regard to case.
     */
    public static boolean isSameAddress(String address, String otherAddress) {
        return address != null && address.equalsIgnoreCase(otherAddress);
    }

    public static void reportTranslateUse() {
        AnalyticsHelper.getInstance().logRecords(AnalyticsHelper.getInstance().createBundle("translate_use"));
    }
}
