/*
 * Base screen that registers each activity with ActivityManagers through a weak reference, owns a
 * progress dialog helper, and drives that dialog through messages posted to a main-thread Handler.
 * The handler shows the dialog on what -4, dismisses it on emptyWhat, and passes other codes to
 * dispatchMessage2, which turns targetWhat into a dismiss. onCreate must run before any message is
 * handled, because it sets activityRef and controller. onDestroy dismisses the dialog and clears
 * RxJava subscriptions before unregistering the activity.
 */
package com.ralvafen.android.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialog.ProgressDialogHelper;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

/***
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    public WeakReference<Activity> activityRef;
    public final int emptyWhat = -1, targetWhat = 4006;
    public ProgressDialogHelper controller = null;
    public final String simpleName = getClass().getSimpleName();
    public CompositeDisposable disposables = new CompositeDisposable();

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages that arrive after finish() or destroy are dropped, so the progress
                // dialog is never touched on a dead window. Any exception thrown while handling is
                // logged.
                if (!isFinishing() && !isDestroyed() && msg != null) {
                    int msgWhat = msg.what;
                    if (emptyWhat == msgWhat) {
                        controller.dismiss();
                    } else if (-4 == msgWhat) {
                        controller.show();
                    } else {
                        dispatchMessage2(msg);
                    }
                }
            } catch (Exception e) {
                Log.e(simpleName, "handleMessage failed for what=" + (msg != null ? msg.what : "null"), e);
            }


        }
    };

    /**
     * Subclasses may override this to handle their own codes; here only targetWhat is acted on, by
     * queueing an emptyWhat message so the dismiss goes back through handleMessage.
     */
    public void dispatchMessage2(Message msg) {
        if (activityRef.get() == null || isDestroyed() || isFinishing()) return;
        if (msg.what == targetWhat) handler.sendEmptyMessage(emptyWhat);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityRef = new WeakReference<>(this);
        ActivityManagers.addActivity(activityRef);

        controller = ProgressDialogHelper.create(activityRef);
        DebugLog.d("twq", simpleName);

    }

    @Override
    public void onDestroy() {
        controller.dismiss();
        disposables.clear();
        super.onDestroy();
        ActivityManagers.removeActivity(activityRef);
    }

    public long lastClickTime;

    //防止快速点击
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
