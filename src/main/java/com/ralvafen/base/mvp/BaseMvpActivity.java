package com.ralvafen.base.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvafen.android.R;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.dialog.TipDialog;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's activities: registers itself with ActivityManagers, keeps the disposables of
 * its requests until onDestroy, shows the loading dialog and errors, guards against fast double
 * clicks, and runs initData once onCreate is through.
 */
public abstract class BaseMvpActivity extends AppCompatActivity implements IView, EasyPermissions.PermissionCallbacks {
    public WeakReference<Activity> mWeakReference;
    public CompositeDisposable disposables = new CompositeDisposable();
    public long lastClickTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeakReference = new WeakReference<>(this);
        ActivityManagers.addActivity(mWeakReference);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
        ActivityManagers.removeActivity(mWeakReference);
    }

    public void initData() {
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void showLoading() {
        LoadingManager.newInstance().show(this);
    }

    @Override
    public void hideLoading() {
        LoadingManager.newInstance().dismiss();
    }

    /**
     * An error with an action goes to the error dialog; any other shows its message as a toast.
     */
    @Override
    public void showError(UseCaseException e) {
        if (e.getAction() != null) {
            showErrorDialog(e);
        } else {
            ToastUtils.showToast(TextUtils.isEmpty(e.getMsg()) ? e.getCode() : e.getMsg());
        }
    }

    /**
     * The code as title and the message; OK runs the error's action, if any.
     */
    public void showErrorDialog(UseCaseException e) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        TipDialog.newBuilder(this)
                .setCode(e.getCode())
                .setMessage(e.getMsg())
                .showTitle(true)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.base_ok), (dialog, which) -> {
                    dialog.dismiss();
                    if (e.getAction() != null) {
                        e.getAction().run();
                    }
                })
                .create()
                .show();
    }

    /**
     * Clicks less than 500 ms apart count as repeats.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return 0 < timeD && timeD < 500;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
