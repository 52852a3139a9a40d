/*
 * Resolves colours, strings, drawables and formatted strings through the application context, so
 * callers need no Context of their own but always get the application's resources and
 * configuration.
 */
package app.util2;

import android.graphics.drawable.Drawable;

import com.ralvafen.android.TJApplication;

public class ResourceUtil {

    public static int getColor(int resId) {
        return TJApplication.getAppContext().getResources().getColor(resId);
    }

    public static String getString(int id) {
        return TJApplication.getAppContext().getResources().getString(id);
    }

    public static Drawable getDrawable(int resId) {
        return TJApplication.getAppContext().getResources().getDrawable(resId);
    }

    /**
     * Wraps the single argument in an array, matching a format string with one placeholder.
     */
    public static String getFormattedString(int id, Object object) {
        return TJApplication.getAppContext().getResources().getString(id, new Object[]{object});
    }


}
