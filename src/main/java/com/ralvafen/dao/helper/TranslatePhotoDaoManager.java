package com.ralvafen.dao.helper;

import com.ralvafen.dao.DaoSessionManager;
import com.ralvafen.dao.bean.DaoSession;
import com.ralvafen.dao.bean.PictureData;
import com.ralvafen.dao.bean.PictureDataDao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Reads and updates the photos taken during a recording, found by the recording's fileId and kept
 * in the order they were taken.
 */
public class TranslatePhotoDaoManager {
    private static volatile TranslatePhotoDaoManager instance;

    public static TranslatePhotoDaoManager getInstance() {
        if (instance == null) {
            synchronized (TranslatePhotoDaoManager.class) {
                if (instance == null) {
                    instance = new TranslatePhotoDaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty list when there is no session or no photo.
     */
    public List<PictureData> queryImageFromDbByFileId(String fileId) {
        DaoSession daoSession = DaoSessionManager.getDaoSession();
        if (daoSession == null || fileId == null) {
            return new ArrayList<>();
        }
        return daoSession.getPictureDataDao().queryBuilder()
                .where(PictureDataDao.Properties.FileId.eq(fileId))
                .orderAsc(PictureDataDao.Properties.TimeStamp)
                .list();
    }

    /**
     * The same photos as a queue the upload takes one at a time.
     */
    public Queue<PictureData> getTranslatePhotoData(String fileId) {
        return new LinkedList<>(queryImageFromDbByFileId(fileId));
    }

    public void updateTranslatePhoto(PictureData pictureData) {
        DaoSession daoSession = DaoSessionManager.getDaoSession();
        if (daoSession == null || pictureData == null) {
            return;
        }
        daoSession.getPictureDataDao().insertOrReplace(pictureData);
    }
}
