/*
 * Wraps one private SharedPreferences file behind static typed get and put calls. init must store
 * the application context before any read or write, because getPrefs opens the file from that
 * context on first use and then reuses the cached instance.
 */
package app.config2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

  public static SharedPreferences prefs;
  public static Context appContext;
  public static String lastUpdateVersionKey = "lastUpdateVersion";

  /**
   * SP 模块初始化, 必须在 Application 初始化时调用
   */
  public static void init(Application application) {
    appContext = application;
  }

  /**
   * 从SP中读取数据
   * 请用法:
   * int i = SpHelper.get("key", 99);
   * String str = SpHelper.get("key", "default");
   * boolean flag = SpHelper.get("key", true);
   * float f = SpHelper.get("key", 1f);
   * Long l= SpHelper.get("key", 77L);
   */
  public static <T> T get(String key, T defaultObject) {
    // The type is chosen from the default's class name, so the default must not be null;
    // get("key", 99) reads an int and get("key", 77L) a long, while any other type such as Double
    // returns null.
    String className = defaultObject.getClass().getSimpleName();
    SharedPreferences sp = getPrefs();

    if ("String".equals(className)) {
      return (T) sp.getString(key, (String) defaultObject);
    } else if ("Integer".equals(className)) {
      return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
    } else if ("Boolean".equals(className)) {
      return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
    } else if ("Float".equals(className)) {
      return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
    } else if ("Long".equals(className)) {
      return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
    }
    return null;
  }

  public static String getString(String key, String defValue) {
    return getPrefs().getString(key, defValue);
  }

  /**
   * 获取一个SharedPreferences对象，软件内部所有读取的SP相关信息都通过该对象进行。
   */
  public static SharedPreferences getPrefs() {
    // Double-checked lock, so concurrent first calls open the file once; appContext must already
    // be set by init.
    if (prefs == null) {
      synchronized (SpHelper.class) {
        if (prefs == null) {
          prefs = appContext.getSharedPreferences("deepting_app", Context.MODE_PRIVATE);
        }
      }
    }
    return prefs;
  }

  /**
   * 存放数据到 SP 中
   * 请用法:SpHelper.put("key", "value");
   * SpHelper.put("key", true)
   * SpHelper.put("key", 1)
   */
  public static void put(String key, Object object) {
    if (object == null) {
      return;
    }
    // Values of other types fall through every branch, and the edit is applied with no change.
    String className = object.getClass().getSimpleName();
    SharedPreferences.Editor editor = getPrefs().edit();
    if ("String".equals(className)) {
      editor.putString(key, (String) object);
    } else if ("Integer".equals(className)) {
      editor.putInt(key, (Integer) object);
    } else if ("Boolean".equals(className)) {
      editor.putBoolean(key, (Boolean) object);
    } else if ("Float".equals(className)) {
      editor.putFloat(key, (Float) object);
    } else if ("Long".equals(className)) {
      editor.putLong(key, (Long) object);
    }
    editor.apply();
    // commit writes synchronously, so put returns only after the write has finished.
    editor.commit();
  }

  /**
   * 移出指定数据, 同步提交
   */
  public static void remove(String key) {
    getPrefs().edit().remove(key).commit();
  }

}
