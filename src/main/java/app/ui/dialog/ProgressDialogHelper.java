package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ResourceUtil;

import com.ralvafen.android.R;

import java.lang.ref.WeakReference;

/**
 * Builds one non-cancelable progress dialog on first show and reuses it on every later show.
 */
public class ProgressDialogHelper {
    public WeakReference<Activity> activityRef; // 持有Activity的弱引用，防止内存泄漏

    // 进度对话框实例
    public AlertDialog dialog;
    // 进度条图片
    public ImageView progressImage;
    // 进度条动画
    public AnimationDrawable animation;
    // 提示文本
    public TextView tipsText;
    // 提示文本内容
    public String tips = "";
    // 布局容器
    public LinearLayout layoutItem;
    // 进度条文字颜色
    public int textColor = R.color.tap_detail_color_press;
    // 背景资源 ID（0 表示无背景）
    public int backgroundRes = 0;
    // 是否显示进度条图片
    public boolean showImage = true;
    // 创建的对话框实例
    public AlertDialog createdDialog;

    // 创建实例
    public static ProgressDialogHelper create(WeakReference<Activity> n) {
        return new ProgressDialogHelper(n);
    }

    // 关闭进度对话框
    public void dismiss() {
        // Clears only the stored text. The visible label keeps its text until the next show.
        setTips("");
        if (dialog == null) {
            return;
        }
        // 停止动画
        if (animation.isRunning()) {
            animation.stop();
        }
        // 关闭对话框
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 创建对话框
    public final AlertDialog createDialog() {

        createdDialog = null;

        // 根据系统版本选择样式
        if (Build.VERSION.SDK_INT >= 11) {
            createdDialog = new AlertDialog.Builder(activityRef.get(), R.style.progress_dialog).create();
        } else {
            createdDialog = new AlertDialog.Builder(activityRef.get()).create();
        }
        // Showing and then dismissing at once forces the window to be built, so setContentView and
        // findViewById below have a window to work on.
        createdDialog.show();
        createdDialog.dismiss();

        Window window = createdDialog.getWindow();
        // 设置宽高
        window.setLayout(-2, -2);
        // 设置布局
        window.setContentView(R.layout.progress_dialog);

        createdDialog.setCancelable(false);

        // 初始化进度条图片
        progressImage = window.findViewById(R.id.progress_img);
        // 初始化提示文本
        tipsText = window.findViewById(R.id.tips);
        tipsText.setTextColor(ResourceUtil.getColor(textColor));
        // 获取动画背景
        animation = (AnimationDrawable) progressImage.getBackground();
        // 初始化布局容器
        layoutItem = window.findViewById(R.id.layout_item);
        // 设置背景
        layoutItem.setBackgroundResource(backgroundRes);
        // 设置是否显示进度条图片
        progressImage.setVisibility(showImage ? View.VISIBLE : View.GONE);

        return createdDialog;

    }

    // 获取对话框是否显示
    public boolean isShowing() {
        if (createdDialog != null) {
            return createdDialog.isShowing();
        }
        return false;
    }

    // 构造方法
    public ProgressDialogHelper(WeakReference<Activity> weakReference) {
        activityRef = weakReference;
    }

    // 设置提示文字
    public void setTips(String tips) {
        this.tips = tips;
    }

    // 显示对话框
    public void show() {
        // 如果 Activity 正在销毁，则不显示
        if (activityRef.get().isFinishing()) {
            return;
        }
        // 创建对话框
        if (dialog == null) {
            dialog = createDialog();
        }
        // Tips are applied on every show, so a setTips call before a later show reaches the label.
        tipsText.setText(tips);

        // 开始动画
        if (!animation.isRunning()) {
            animation.start();
        }

        // 显示对话框
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
