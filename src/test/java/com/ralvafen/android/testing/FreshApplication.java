package com.ralvafen.android.testing;

import app.audio.importer.AudioImporter;
import app.config2.SpHelper;
import app.review.EventRecorder;
import app.upload.manager.MultiBlockManager;
import app.util2.SpUtils2;

import com.ralvafen.android.TJApplication;
import com.ralvafen.dao.DaoSessionManager;

/**
 * The app as each test starts it (robolectric.properties): it first forgets what an earlier test's app left in this
 * process, as a new process would (the preferences, the database, the review prompt's state, the import and upload
 * queues, and the share roots androidx's FileProvider cached from the earlier app's folders), then starts as
 * TJApplication does.
 */
public class FreshApplication extends TJApplication {

    @Override
    public void onCreate() {
        SpHelper.prefs = null;
        SpUtils2.preferences = null;
        EventRecorder.instance = null;
        AudioImporter.instance = null;
        MultiBlockManager.instance = null;
        try {
            java.lang.reflect.Field daoSession = DaoSessionManager.class.getDeclaredField("daoSession");
            daoSession.setAccessible(true);
            daoSession.set(null, null);
            java.lang.reflect.Field shareRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            shareRoots.setAccessible(true);
            ((java.util.Map<?, ?>) shareRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
