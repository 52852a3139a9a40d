/*
 * Consumer that sorts each ApiResponse into success, error or session-expired handling before
 * subclass code sees it. accept logs the response as JSON, then either hands the payload to
 * onSuccess, or shows an optional toast and calls onError with the response's code and
 * description. Three specific codes skip both callbacks and instead show a dialog on the top
 * activity whose action logs the user out.
 */
package app.audio.detail;

import android.app.Activity;

import app.data.media.UserSessionManager;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.app.record.RecordActivity;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.http.base.BaseRes;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public abstract  class ResultConsumer<T> implements Consumer<ApiResponse<T>> {


    /**
     * Off by default; set it to true to let failed responses show a toast.
     */
    public boolean showToastOnError = false;

    @Override
    public void accept(ApiResponse<T> t) throws Exception {
        DebugLog.d("loadData == ", "data == " + new Gson().toJson(t));
        // A null response becomes onError with code "-1", and no toast is shown.
        if (null == t) {
            onError("-1", "数据异常");
            return;
        }
        // These three codes call neither onSuccess nor onError, so a subscriber waiting on one of
        // those callbacks gets none.
        if ("999997".equals(t.getCode()) || "310005".equals(t.getCode()) || "100003".equals(t.getCode()) ) {
            showSessionExpiredDialog();
        } else if (BaseRes.SUCCESS_CODE.equals(t.getCode())) {
            onSuccess(t.getData());
        } else {
            showErrorToast(t.getDesc());
            onError(t.getCode(), t.getDesc());
        }

    }

    public abstract void onSuccess(T data);


    public void showErrorToast(String desc) {

        Activity currentActivity = ActivityManagers.getTop().get();
        if (currentActivity != null && currentActivity instanceof BaseMvpActivity && showToastOnError) {

            // Even when toasts are enabled, none appears while a RecordActivity is on top.
            if (ActivityManagers.getTop().get() != null && ActivityManagers.getTop().get() instanceof RecordActivity) {
                return;
            } else {
                ToastUtils.showToast(desc);

            }
        }

    }

    public abstract void onError(String code, String desc);

    public void showSessionExpiredDialog() {
        WeakReference<Activity> weakReference = ActivityManagers.getTop();
        // When there is no top activity reference, no dialog is shown.
        if (null == weakReference) {
            return;
        }
        Activity currentActivity = weakReference.get();
        if (currentActivity != null && currentActivity instanceof BaseMvpActivity) {
            //重新登陆
            ((BaseMvpActivity) currentActivity).showErrorDialog(UseCaseException.newBuilder().setCode(ResourceUtil.getString(R.string.session_tips))
                    .setMsg(ResourceUtil.getString(R.string.session_content))
                    .setAction(UserSessionManager.getInstance()::logout).create());
        }
    }
}
