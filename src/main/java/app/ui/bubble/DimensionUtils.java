package app.ui.bubble;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DimensionUtils {

  public static Properties buildProperties = new Properties();
  public static Boolean miuiFlag;

  public static int spToPx(int sp) {
    // Includes the user's font scale, and the cast truncates toward zero.
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
  }

  public static int dpToPx(int dp) {
    // Uses the system display metrics, not an app context's. For example, 10 dp at density 2.75
    // gives 27.5, stored as 27.
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }

  public static boolean isMiui() {
    // The result is cached after the first call, including a false from a failed lookup.
    if (miuiFlag != null) {
      return miuiFlag;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      FileInputStream is = null;
      try {
        is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        // A read failure leaves the properties empty, so the check below yields false.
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
        // From O on, the property is read through reflection, and any failure counts as false.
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
