/*
 * Static helpers for calendar years, email format checks, click debouncing and clipboard copying.
 * Years are read in the default time zone. The click check keeps its history in the shared static
 * recentTimestamps, so all callers share one click history.
 */
package app.config2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

  public static Date currentYearDate() {
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    return yearToDate(currentYear);
  }

  public static Date yearToDate(int year) {
    Calendar c = Calendar.getInstance();
    // Clearing first zeroes every field, so the result is midnight on 1 January of that year, not
    // today's date moved to that year.
    c.clear();
    c.set(Calendar.YEAR, year);
    return c.getTime();
  }

  public static boolean isDifferentYear(Date date1, Date date2) {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(date1);
    int year1 = cal1.get(Calendar.YEAR);
    Calendar cal2 = Calendar.getInstance();
    cal2.setTime(date2);
    int year2 = cal2.get(Calendar.YEAR);
    return year1 != year2;
  }


  public  static boolean isValidEmail(String email) {
    if (email == null || "".equals(email)) return false;
    String RULE_EMAIL = "[a-zA-Z0-9_\\.\\-]+@([a-zA-Z0-9_\\-]+\\.)+[a-zA-Z0-9]{2,}$";
    Pattern p = Pattern.compile(RULE_EMAIL);
    Matcher m = p.matcher(email);
    return m.matches();
  }

  public static final long[] recentTimestamps = new long[2]; //最近2次点击的时间

  /**
   * 是否是快速点击
   * 默认间隔时间为500毫秒
   */
  public static boolean isRapidClick() {
    return isWithinInterval(500);
  }

   /**
   * 是否在时间指定间隔内
   * @param gaps 间隔时间（毫秒）
   */
  public static boolean isWithinInterval(int gaps) {
    // 每次点击时，数组向前移动一位
    System.arraycopy(recentTimestamps, 1,recentTimestamps, 0,recentTimestamps.length - 1);
    // 为数组最后一位赋值
    recentTimestamps[recentTimestamps.length - 1] = SystemClock.uptimeMillis();
    // After the shift, slot 0 holds the previous press, so this is true when that press came
    // within gaps ms of this one; on the first call slot 0 is still 0, so it returns false.
    if (recentTimestamps[0] >= (SystemClock.uptimeMillis() - gaps)) {
      return true;
    }
    return false;
  }

  /**
   * 复制到剪切板
   */
  public static void copyToClipboard(Context ctx, String str) {
    ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    // 将文本内容放到系统剪贴板里。
    cmb.setPrimaryClip(ClipData.newPlainText("orderNo", str));
  }

}
