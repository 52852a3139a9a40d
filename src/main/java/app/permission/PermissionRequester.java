/*
 * Guides a runtime permission request through an explanation dialog, the AndPermission request,
 * and a dialog that leads to the system settings. Callers fill the public fields or setters
 * (permissions, texts, callbacks) and then call showExplainDialog. Its confirm button starts
 * requestPermissions with the stored array when showSettingDialog is true. A grant is moved to the
 * UI thread and reported as onAccepted. A denial is reported as onRejected 200 ms later through
 * handler. The settings dialog opens from showSettingDialog directly, or from a handler message
 * while resumeFromSettings is still set and the app is in front. The dialog buttons and the grant
 * path share the dialogShowing and resumeFromSettings flags.
 */
package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.PermissionUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.utils.grant.GrantExplainDialog;
import com.ralvafen.android.utils.grant.GrantSettingDialog;
import com.ralvafen.base.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 权限申请：说明弹窗、申请权限及前往设置的引导弹窗
 */
public class PermissionRequester {
    /**
     * Used for both dialogs, the foreground check, the hop to the UI thread and for starting the
     * settings screens.
     */
    public Activity activity;

    public PermissionCallback permissionCallback;
    public ExplainDialogCallback explainCallback;
    public SettingsDialogCallback settingCallback;
    /**
     * Gates two things: whether explain confirm starts the request at all, and whether
     * showSettingDialog builds a dialog.
     */
    public boolean showSettingDialog = true;
    /**
     * Cleared on the granted path. After that, a message reaching handleMessage goes to onIdle
     * instead of the settings dialog.
     */
    public boolean resumeFromSettings = true;
    /**
     * Read by buildPermissionTip and by explain confirm. requestPermissions takes its own array,
     * so a direct call need not match this field.
     */
    public String[] permissions;
    public String explainTitle;
    public SpannableStringBuilder explainText;
    public GrantExplainDialog explainDialog;
    public GrantSettingDialog settingDialog;
    /**
     * Set when an explain or settings dialog is shown. Cleared by their cancel buttons, by the
     * settings confirm, and by the granted path.
     */
    public boolean dialogShowing = false;
    /**
     * Toast text shown after a denial; null or empty shows no toast.
     */
    public String deniedTip;
    /**
     * Invoked at the start of every showSettingDialog call, even when that call then returns
     * without showing anything.
     */
    public DismissCallback dismissCallback;


    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks ActivityManager for just the single most recent task and compares its top activity's
     * package with the context's own package.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        String topActivity = runningTasks.get(0).topActivity.getPackageName();
        // 判断顶部 Activity 的包名是否为当前应用
        return !TextUtils.isEmpty(topActivity) && topActivity.equals(context.getPackageName());
    }

    public final String buildPermissionTip() {
        // Only the subset returned by PermissionUtil for the stored permissions shapes the tip, so
        // already granted entries are not named.
        String[] deniedPermissions = PermissionUtil.filterDeniedPermissions(permissions);
        // With no denied entries reported (null or empty), the generic sentence is returned.
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            return "请在【设置-应用程序-Acmeapp-权限】中开启所需权限";
        }

        // More than three denied entries also give the generic sentence, so specific names appear
        // only for one to three entries. For example, CAMERA, READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE (three entries) give the camera-and-storage text.
        if (deniedPermissions.length > 3) {
            return "请在【设置-应用程序-Acmeapp-权限】中开启所需权限";
        }

        boolean needAudio = false;
        boolean needCamera = false;
        boolean needStorage = false;
        boolean needLocation = false;

        // Read and write storage collapse into one flag, and only the coarse location constant
        // sets needLocation. Any other permission sets nothing.
        for (String permission : deniedPermissions) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                needCamera = true;
            }
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                needStorage = true;
            }
            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                needAudio = true;
            }
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                needLocation = true;
            }
        }

        // Fixed order is audio, camera, storage, location; the first part added has no joining
        // word and later ones are prefixed with 和. For example, denied RECORD_AUDIO and CAMERA
        // give 录音权限和相机权限. If no entry matched a flag, tip stays empty and the sentence ends right
        // after 开启.
        String tip = "";
        if (needAudio) {
            tip += "录音权限";
        }
        if (needCamera) {
            if (TextUtils.isEmpty(tip)) {
                tip += "相机权限";
            } else {
                tip += "和相机权限";
            }
        }
        if (needStorage) {
            if (TextUtils.isEmpty(tip)) {
                tip += "存储权限";
            } else {
                tip += "和存储权限";
            }
        }
        if (needLocation) {
            if (TextUtils.isEmpty(tip)) {
                tip += "位置权限";
            } else {
                tip += "和位置权限";
            }
        }
        return "请在【设置-应用程序-Acmeapp-权限】中开启" + tip;
    }

    /**
     * Returns as soon as the request is started; results arrive only through the two actions
     * registered here. Neither action opens the settings dialog itself.
     */
    @SuppressLint({"CheckResult", "WrongConstant"})
    public final void requestPermissions(String[] permissions) {

        // 设置所需的权限并启动请求
        AndPermission.with(activity)
                .permission(permissions)
                // 在主线程中重置状态并通知 onAccepted
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // This callback may run off the main thread, so the state reset and
                        // onAccepted are moved to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resumeFromSettings = false;
                                dialogShowing = false;
                                if (permissionCallback != null) {
                                    permissionCallback.onAccepted();
                                }
                            }
                        });
                    }
                })
                // 延迟通知 onRejected 并显示提示
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Runs 200 ms later on the handler's thread, then reports onRejected and
                        // shows deniedTip when it is set.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (permissionCallback != null) {
                                    permissionCallback.onRejected();
                                }
                                if (!TextUtils.isEmpty(deniedTip)) {
                                    ToastUtils.showToast(deniedTip);
                                }
                            }
                        }, 200); // 延迟200毫秒
                    }
                })
                .start(); // 启动请求
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this requester,
     * because field initializers run during construction. Both the delayed denial runnable and any
     * delivered message run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The settings dialog is offered only while resumeFromSettings is still set and the
            // app's package is on top; otherwise the message goes to onIdle.
            if (resumeFromSettings && isAppInForeground(activity)) {
                showSettingDialog();
            }else {
                onIdle();
            }
        }
    };

    /**
     * Empty and final, so the else branch of handleMessage does nothing and subclasses cannot
     * change that.
     */
    public final void onIdle() {

    }

    public void setExplainText(SpannableStringBuilder text) {
        this.explainText = text;
    }

    public void setDeniedTip(String deniedTip) {
        this.deniedTip = deniedTip;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setExplainTitle(String explainTitle) {
        this.explainTitle = explainTitle;
    }

    /**
     * Builds a new dialog on every call and replaces the stored reference; the title is applied
     * only when non-empty, while explainText is passed as it is.
     */
    public void showExplainDialog() {
        explainDialog = new GrantExplainDialog(activity, R.style.MyDialog);
        explainDialog.setOnButtonClickListener(new GrantExplainDialog.OnButtonClickListener() {
            @Override
            public void onCancel() {
                dialogShowing = false;
                if (permissionCallback != null) {
                    permissionCallback.onAccepted();
                }
            }

            @Override
            public void onConfirm() {
                // explainCallback runs first. The request then starts only if showSettingDialog is
                // true, so with that flag false, confirming requests nothing.
                if (explainCallback != null) {
                    explainCallback.onExplainConfirmed();
                }
                if (showSettingDialog) {
                    requestPermissions(permissions);
                }
            }

        });

        if (!TextUtils.isEmpty(explainTitle)) {
            explainDialog.setTitleText(explainTitle);
        }

        explainDialog.setContentText(explainText);
        explainDialog.show();

        // Confirm does not clear this. Only the cancel button or the granted path does.
        dialogShowing = true;
    }

    /**
     * dismissCallback fires before both guards. A settings dialog already on screen is not stacked
     * with a second one, and a false showSettingDialog stops here.
     */
    public final void showSettingDialog() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) return;
        if (!showSettingDialog) return;
        settingDialog = new GrantSettingDialog(activity, R.style.MyDialog);
        settingDialog.setOnButtonClickListener(new GrantSettingDialog.OnButtonClickListener() {
            @Override
            public void onCancel() {
                dialogShowing = false;
                if (permissionCallback != null) {
                    permissionCallback.onAccepted();
                }
                if (settingCallback != null) {
                    settingCallback.onDismissed();
                }
            }

            @Override
            public void onConfirm() {
                dialogShowing = false;
                if (settingCallback != null) {
                    settingCallback.onSettingsOpened();
                }
                // The manufacturer-specific page is tried first. Any exception falls back to this
                // app's details page with NEW_TASK, and a second failure is only printed.
                try {
                    PermissionSettingsHelper helper = new PermissionSettingsHelper(activity);
                    helper.openManufacturerSettings();
                } catch (Exception e) {
                    try {
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        localIntent.setData(uri);
                        activity.startActivity(localIntent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });

        // The tip is computed at show time, so it reflects whichever permissions are denied at
        // that moment.
        settingDialog.setContentText(buildPermissionTip());
        settingDialog.show();

        // Cleared again by either button of this dialog or by the granted path.
        dialogShowing = true;
    }

    /**
     * 权限允许或拒绝回调接口。
     */
    public interface PermissionCallback {
        /**
         * Reported on a grant and also by the cancel button of either dialog.
         */
        void onAccepted();

        /**
         * Reported only from the denied action, 200 ms after the denial.
         */
        void onRejected();
    }

    /**
     * 权限解释对话框点击回调接口。
     */
    public interface ExplainDialogCallback {

        /**
         * 确认解释后触发。
         */
        void onExplainConfirmed();
    }

    /**
     * 权限设置对话框点击回调接口。
     */
    public interface SettingsDialogCallback {

        /**
         * 当用户点击“前往设置”按钮时触发。
         */
        void onSettingsOpened();

        /**
         * 关闭设置对话框时触发。
         */
        void onDismissed();
    }

    /**
     * Hook that showSettingDialog calls before any other step.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
