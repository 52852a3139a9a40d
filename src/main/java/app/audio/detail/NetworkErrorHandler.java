/*
 * Handles an RxJava stream error by logging its message and showing a no-network toast when the
 * device is offline. It then calls the subclass's onLoadFailed.
 */
package app.audio.detail;

import android.app.Activity;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.functions.Consumer;

/**
 * 公共 onError
 */
public abstract class NetworkErrorHandler implements Consumer<Throwable> {
    /**
     * Called for every error, whether or not the network is available.
     */
    public abstract void onLoadFailed();

    @Override
    public void accept(Throwable throwable) throws Exception {
        DebugLog.d("loadData == ", " == " + throwable.getMessage());
        // The toast appears only when the device has no network; any other error just logs and
        // reaches onLoadFailed.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
        }
        onLoadFailed();
    }

    /**
     * 显示网络错误Toast
     */
    public final void showNoNetworkToast() {
        final Activity topActivity = (Activity) ActivityManagers.getTop().get();
        // Toast only when the top activity exists and is a BaseMvpActivity.
        if (topActivity != null && topActivity instanceof BaseMvpActivity) {
            // The text comes from the top activity's resources.
            final String tip = topActivity.getString(R.string.popup_no_net_work);
            ToastUtils.showToast(tip);
        }
    }
}
