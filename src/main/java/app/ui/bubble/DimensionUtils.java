/*
 * Converts dp and sp values to pixels with TypedValue.applyDimension, using either the system-wide
 * display metrics or those of a given context, and reads screen and status bar sizes. init caches
 * the screen height for getHeight, and isMiui caches a one-time system property check in miuiFlag.
 */
package app.ui.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ralvafen.android.TJApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DimensionUtils {

  public static Properties buildProperties = new Properties();
  /**
   * Null until isMiui first runs; afterwards it holds that answer, so the property lookup happens
   * only once.
   */
  public static Boolean miuiFlag;
  public static int screenHeight;

  /**
   * Uses system-wide metrics, not a context's; the cast truncates, so 10 sp at a scaled density of
   * 2.625 gives 26.25 and returns 26.
   */
  public static int spToPx(int sp) {
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
  }

  public static int dpToPx(int dp) {
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }

  public static int dpToPx(float dp) {
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }

  public static int dp2px(float dp) {
    return dpToPx(dp);
  }

  public static int dp(int dp) {
    return dpToPx(dp);
  }

  public static int appDp2px(int dp) {
    return dpToPx(TJApplication.getAppContext(), dp);
  }

  /**
   * Same truncating conversion, but with the given context's metrics, which can differ from the
   * system-wide ones used by the context-free overloads.
   */
  public static int dpToPx(Context context, float dp) {
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  public static int dp2px(Context context, float dp) {
    return dpToPx(context, dp);
  }

  public static int dip2px(Context context, float dp) {
    return dpToPx(context, dp);
  }

  /**
   * Unlike spToPx(int), this keeps the fractional pixel value.
   */
  public static float spToPx(Context context, float sp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenWidth() {
    return getScreenWidth(TJApplication.getAppContext());
  }

  public static int getScreenHeight() {
    return TJApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
  }

  /** Reads the screen height that getHeight returns. */
  public static void init() {
    screenHeight = getScreenHeight();
  }

  /**
   * Returns 0 until init has been called.
   */
  public static int getHeight() {
    return screenHeight;
  }

  public static int getStatusBarHeight(Context context) {
    // getIdentifier returns 0 when the platform dimension is absent, so the method then falls back
    // to 0 pixels.
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }

  public static boolean isMiui() {
    if (miuiFlag != null) {
      return miuiFlag;
    }
    // Before Android O the property is read from build.prop in the system root directory; a read
    // failure is only logged, which leaves the key absent and the answer false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      FileInputStream is = null;
      try {
        is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        buildProperties.load(is);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      miuiFlag = buildProperties.containsKey("ro.miui.ui.version.name");
    } else {
      try {
        // From O on, the hidden SystemProperties.get is called by reflection; an empty value or
        // any failure in the lookup yields false.
        Class<?> cls = Class.forName("android.os.SystemProperties");
        Method m = cls.getDeclaredMethod("get", String.class);
        miuiFlag =
            !TextUtils.isEmpty((String) m.invoke(null, "ro.miui.ui.version.name"));
      } catch (Exception e) {
        miuiFlag = false;
      }
    }
    return miuiFlag;
  }
}
