package app.ui.dialog;

import android.app.Activity;

import com.ralvafen.android.R;
import com.ralvafen.base.view.xtoast.XToast;

/**
 * 封装的 Toast 工具类，用于显示不同样式的提示消息。
 * 提供了失败、警告类型的 Toast 方法。
 */
public class ToastHelper {

    /**
     * 显示失败提示
     *
     * @param activity 当前 Activity 上下文（使用 XToast 样式）
     * @param n     提示内容资源 ID（如 R.string.xxx）
     */
    public static void showFailToast(Activity activity, int n) {
        // 使用 XToast 构建自定义样式提示
        XToast xtoast = new XToast(activity);
        // The message resource n goes into tv_tips, which is also the root view id. The toast
        // stays up for 2000 ms.
        xtoast.setDuration(2000)// 显示时间
                .setView(R.layout.toast_fail)//主题内容
                .setRootViewId(R.id.tv_tips)
                .setText(R.id.tv_tips,n)
                .show();
    }

    /**
     * 显示警告提示
     *
     * @param activity 当前 Activity 上下文（使用 XToast 样式）
     * @param n     提示内容资源 ID（如 R.string.xxx）
     */
    public static void showWarnToast(Activity activity, int n) {
        // 使用 XToast 构建自定义样式提示
        XToast xtoast = new XToast(activity);
        // Same as the fail toast except for the layout.
        xtoast.setDuration(2000)// 显示时间
                .setView(R.layout.toast_warn)//主题内容
                .setRootViewId(R.id.tv_tips)
                .setText(R.id.tv_tips,n)
                .show();
    }

    /**
     * 其他页面使用的名称，均显示警告样式的提示
     */
    public static void show(Activity activity, int n) {
        showWarnToast(activity, n);
    }

    public static void showToast(Activity activity, int n) {
        showWarnToast(activity, n);
    }

    public static void showShort(Activity activity, int n) {
        showWarnToast(activity, n);
    }

    public static void showLong(Activity activity, int n) {
        showWarnToast(activity, n);
    }

}
