/*
 * Launch screen that decides where the app starts, sending the user to the home screen or the
 * login banner. onCreate styles the status bar, finishes at once when this instance is not the
 * root of its task, and otherwise initializes the DAO session. Each onResume schedules a 100 ms
 * delayed routing step, which checks the stored login data, starts the next screen and finishes
 * the splash. View and share intents are re-addressed to the next screen rather than replaced, so
 * their data and extras are carried over.
 */
package com.ralvafen.android.app.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.misc.common.state.StateManager;

import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.statusbar.StatusBarUtil;
import com.ralvafen.dao.DaoSessionManager;

import app.config2.SpHelper;

public class SplashActivity extends AppCompatActivity {

    /**
     * 设置透明状态栏
     */
    public final void applyStatusBarStyle() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate so the window flags are in place
        // before the activity's window is set up.
        applyStatusBarStyle();
        super.onCreate(savedInstanceState);
        // 非任务栈根部的实例直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }

        DaoSessionManager.init(getApplication());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            if (intent.hasExtra("shortcut_open")){
                if (intent.getBooleanExtra("shortcut_open",false)){
                    DebugLog.e("QMN","NewMainActivity=========快速启动录音");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.navigateAfterSplash();
    }

    public final void navigateAfterSplash() {
        // A Handler created on the UI thread posts to the main looper; every onResume schedules a
        // new post.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both stored values must be non-empty; a missing key returns the empty default
                // and therefore counts as logged out.
                boolean isLogin = (!TextUtils.isEmpty(SpHelper.get("user_sp_info", "")) && !TextUtils.isEmpty(SpHelper.get("sessionId", "")));
                if (isLogin) {
                    // 外部打开或分享进入时沿用原 intent
                    Intent intent = getIntent();
                    // For ACTION_VIEW or ACTION_SEND, setClass keeps the original data and extras
                    // and only changes the target to HomeActivity.
                    if (null != intent && null != intent.getAction() && (Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction()))) {
                        intent.setClass(SplashActivity.this, HomeActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                    }
                    startActivity(intent);
                    // The state is set to 2 only on the logged-in path, after the home screen has
                    // been started.
                    StateManager.getInstance(SplashActivity.this).setState(2);
                } else {
                    //跳转到登录
                    Intent intent = getIntent();
                    if (null != intent && null != intent.getAction() && (Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction()))) {
                        // The flag is true only for view or share intents and is explicitly false
                        // for a plain launch.
                        intent.putExtra("is_show_import_tip", true);
                        intent.setClass(SplashActivity.this, LoginBannerActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, LoginBannerActivity.class);
                        intent.putExtra("is_show_import_tip", false);
                    }
                    startActivity(intent);
                }
                // Both branches finish the splash, so back navigation from the next screen does
                // not return here.
                finish();
            }
        }, 100);
    }
}
