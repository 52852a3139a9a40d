package com.ralvafen.android.testing;

import app.config2.SpHelper;
import app.review.EventRecorder;
import app.util2.SpUtils2;

import com.ralvafen.android.TJApplication;
import com.ralvafen.dao.DaoSessionManager;

/**
 * The app as each test starts it (robolectric.properties): it first forgets the preferences, the database and the
 * review prompt's state that an earlier test's app left in this process, as a new process would, then starts as
 * TJApplication does.
 */
public class FreshApplication extends TJApplication {

    @Override
    public void onCreate() {
        SpHelper.prefs = null;
        SpUtils2.preferences = null;
        EventRecorder.instance = null;
        try {
            java.lang.reflect.Field daoSession = DaoSessionManager.class.getDeclaredField("daoSession");
            daoSession.setAccessible(true);
            daoSession.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
