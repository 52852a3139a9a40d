package com.ralvafen.android;

import android.app.Application;
import android.content.Context;

import app.config.ApiConfig;
import app.config2.SpHelper;

import com.ralvafen.base.AppGlobal;
import com.ralvafen.dao.DaoSessionManager;

/**
 * The application: one instance behind every static accessor; onCreate prepares what the first
 * screen reads (preferences, the base utilities' context).
 */
public class TJApplication extends Application {
    private static TJApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppGlobal.init(this);
        SpHelper.init(this);
        ApiConfig.init();
        DaoSessionManager.init(this);
    }

    public static TJApplication getInstance() {
        return instance;
    }

    public static TJApplication a() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
