package com.ralvafen.dao;

import android.app.Application;

import com.ralvafen.dao.bean.DaoMaster;
import com.ralvafen.dao.bean.DaoSession;

/**
 * Opens the app database once and keeps its one DaoSession. init can be called again from any
 * screen; later calls keep the session that MediaInfoManager and UserSessionManager already hold.
 */
public class DaoSessionManager {
    public static final String DB_NAME = "ralvafen.db";

    private static DaoSession daoSession;

    public static synchronized void init(Application application) {
        if (daoSession != null) {
            return;
        }
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(application, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Null until init has run.
     */
    public static synchronized DaoSession getDaoSession() {
        return daoSession;
    }
}
