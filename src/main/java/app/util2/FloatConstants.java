/*
 * Preference key names for the floating window's state and text size.
 */
package app.util2;

public class FloatConstants {

    /**
     * 悬浮窗状态的存储键
     */
    public static String floatWindowKey = "FLOAT_WINDOW";

    /**
     * 悬浮窗字体大小的存储键
     */
    public static String floatTextSizeKey = "FLOAT_TEXT_SIZE";
}
