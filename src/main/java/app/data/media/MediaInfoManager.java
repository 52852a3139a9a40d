/*
 * Stores media records in the greenDAO database through one shared session and reports additions
 * and removals to analytics. Most update methods follow the same path: look the row up by fileId,
 * change fields on the fetched entity, then hand it to saveRecord, which sends an "add_record"
 * analytics bundle and writes with insertOrReplace. getAllMediaInfo and getRemarkName2 filter by
 * the user id read from UserSessionManager at call time. The other lookups take the user id as an
 * argument or do not filter by user. Database methods call ensureSession first and skip their work
 * when the session is still null.
 */
package app.data.media;

import android.os.Bundle;
import android.text.TextUtils;

import app.util2.AnalyticsHelper;

import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.DaoSessionManager;
import com.ralvafen.dao.bean.DaoSession;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.MediaInfoDao;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import common.log.Logger;

public class MediaInfoManager {
    /**
     * Set once under the class lock by getInstance. It is volatile so the unlocked first read in
     * the double-checked pattern sees a fully built manager.
     */
    public static volatile MediaInfoManager instance;

    /**
     * Can be null if DaoSessionManager had no session at construction; ensureSession tries again
     * before each use.
     */
    public DaoSession daoSession;

    public MediaInfoManager() {
        daoSession = DaoSessionManager.getDaoSession();
    }

    public static MediaInfoManager getInstance() {
        if (instance == null) {
            synchronized (MediaInfoManager.class) {
                if (instance == null) {
                    instance = new MediaInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 存入纪录
     */
    public void saveRecord(MediaInfo recordItem) {
        // The analytics bundle is sent before the write, even when no session is available. Every
        // call is therefore reported as "add_record", including the updates made through the
        // methods below.
        Bundle bundle = AnalyticsHelper.getInstance().createMediaBundle("add_record", recordItem);
        AnalyticsHelper.getInstance().logRecords(bundle);
        ensureSession();
        if (daoSession != null) {
            // insertOrReplace overwrites a row with the same key, which lets the update methods
            // reuse this for entities they fetched.
            long insertId = daoSession.insertOrReplace(recordItem);
            DebugLog.d("MediaInfoManager", "插入---->>" + recordItem.getPath() + ",id---->>" + insertId);
        }

    }

    /**
     * Returns the current user's records, or null when there is no session or the query throws. On
     * the way out it recomputes the duration of qualifying records from their file size.
     */
    public List<MediaInfo> getAllMediaInfo() {
        ensureSession();
        if (daoSession != null) {
            // Clearing the session cache and detaching all MediaInfo entities makes the query
            // build fresh objects from the database instead of returning cached instances.
            daoSession.clear();
            daoSession.getMediaInfoDao().detachAll();
            List<MediaInfo> mediaInfoList = null;
            try {
                mediaInfoList = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.UserId.eq(getCurrentUserId())).list();
            } catch (Exception e) {
            }
            if (mediaInfoList != null) {
                for (MediaInfo info : mediaInfoList) {
                    // Only records with no orderId, an origin other than 2 and a non-empty path
                    // get their duration recomputed.
                    if (TextUtils.isEmpty(info.getOrderId())) {
                        if (info.getOrigin() != Integer.parseInt("2")) // 修正录音时长
                        {
                            if (!TextUtils.isEmpty(info.getPath())) {
                                File audioFile = new File(info.getPath());
                                // The value comes from the file length minus 4 bytes through the
                                // fixed factors shown, truncated to int. A file of exactly 4 bytes
                                // gives 0, which the check below skips.
                                int duration = (int) ((audioFile.length() - 4) * 640.0 * 8.0 / 107.0 / 256000.0 * 1000.0); // 文件总时长
                                if (duration != 0 && info.getDuration() != duration) {
                                    DebugLog.d("ZLL", "getMediaInfoList-----设置音频时长---------" + duration);
                                    // The list entry is updated directly here. updateDuration then
                                    // looks the row up again by fileId and persists the value
                                    // through saveRecord.
                                    info.setDuration(duration);
                                    updateDuration(info, duration);
                                }
                            }
                        }
                    }
                }
            }
            return mediaInfoList;
        }
        return null;
    }

    /**
     * Does nothing when no row has the given record's fileId.
     */
    public void updateDuration(MediaInfo mediaInfo, int duration) {
        DebugLog.d("ZLL", "updateDuration---------设置音频时长---------" + duration);
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(mediaInfo.getFileId())).unique();
            if (info != null) {
                info.setDuration(duration);
                saveRecord(info);
            }
        }
    }

    /**
     * Writes the entity as given with update and, unlike the methods built on saveRecord, sends no
     * analytics.
     */
    public void updateRecord(MediaInfo recordItem) {
        ensureSession();
        if (daoSession != null) {
            daoSession.getMediaInfoDao().update(recordItem);
        }
    }

    public void updateOrderState(MediaInfo mediaInfo, String state) {
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(mediaInfo.getFileId())).unique();
            if (info != null) {
                info.setOrderState(state);
                saveRecord(info);
            }
        }
    }

    /**
     * An unknown fileId returns without any change.
     */
    public void updateSize(String fileId, long size) {
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(fileId)).unique();
            if (info == null) return;
            info.setSize(size);
            saveRecord(info);
        }
    }

    /**
     * 更新订单信息
     */
    public void updateOrderInfo(String fileId, String orderId, String orderState) {
        Logger.log("zqz", orderState);
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(fileId)).unique();
            if (info != null) {
                info.setOrderId(orderId);
                info.setOrderState(orderState);
                saveRecord(info);
            }
        }
    }

    /**
     * 更新备注名
     */
    public void updateRemarkName(String fileId, String remarkName) {
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(fileId)).unique();
            if (info != null) {
                info.setRemarkName(remarkName);
                saveRecord(info);
            }
        }
    }

    /**
     * Returns the remark name of the first current-user record whose A1FileName matches. It
     * returns "" for an empty argument, no session, no match or a failed query.
     */
    public String getRemarkName2(String a1FileName) {
        if (TextUtils.isEmpty(a1FileName)) return "";
        ensureSession();
        if (daoSession != null) {
            QueryBuilder<MediaInfo> queryBuilder = daoSession.getMediaInfoDao().queryBuilder()
                    .where(MediaInfoDao.Properties.UserId.eq(getCurrentUserId()), MediaInfoDao.Properties.A1FileName.eq(a1FileName));
            try {
                List<MediaInfo> listMediaInfo = queryBuilder.list();
                if (listMediaInfo.size() > 0) {
                    return listMediaInfo.get(0).getRemarkName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 更新位置信息
     */
    public void updateLocation(String fileId, String remarkName, String location) {
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(fileId)).unique();
            // The remark name is overwritten along with the location, so callers must pass the
            // current remark name to keep it.
            if (info == null) return;
            info.setRemarkName(remarkName);
            info.setLocation(location);
            saveRecord(info);
        }
    }


    /**
     * Returns the first of possibly several matches in the order the query lists them, or null
     * when there is none or no session.
     */
    public MediaInfo findFirstBySnFileNameUser(String sn, String fileName, String currentUserId, int origin) {
        ensureSession();
        List<MediaInfo> recordList = queryListBySnFileNameUser(sn, fileName, currentUserId, origin);
        if (recordList != null && recordList.size() > 0) {
            return recordList.get(0);
        }
        return null;
    }

    /**
     * Alias of findFirstBySnFileNameUser.
     */
    public MediaInfo findMediaInfo(String sn, String fileName, String userId, int origin) {
        return findFirstBySnFileNameUser(sn, fileName, userId, origin);
    }

    /**
     * Alias of queryListBySnFileNameUser.
     */
    public List<MediaInfo> findMediaInfoList(String sn, String fileName, String userId, int origin) {
        return queryListBySnFileNameUser(sn, fileName, userId, origin);
    }

    /**
     * All four conditions must match. Returns null, not an empty list, when there is no session.
     */
    public List<MediaInfo> queryListBySnFileNameUser(String sn, String fileName, String userId, int origin) {
        ensureSession();
        if (daoSession != null) {
            return daoSession.getMediaInfoDao().queryBuilder()
                    .where(MediaInfoDao.Properties.Sn.eq(sn),
                            MediaInfoDao.Properties.A1FileName.eq(fileName),
                            MediaInfoDao.Properties.UserId.eq(userId),
                            MediaInfoDao.Properties.Origin.eq(origin))
                    .list();
        }
        return null;
    }

    /**
     * greenDAO's unique() returns null when nothing matches and throws when more than one row
     * matches, so an orderId must identify at most one record.
     */
    public MediaInfo findByOrderId(String orderId) {
        ensureSession();
        if (daoSession != null) {
            return daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.OrderId.eq(orderId)).unique();
        }
        return null;
    }

    /**
     * Same unique() rule as findByOrderId, keyed on fileId; the fileId lookups in the update
     * methods depend on it too.
     */
    public MediaInfo findByFileId(String fileId) {
        ensureSession();
        if (daoSession != null) {
            return daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(fileId)).unique();
        }
        return null;
    }

    /**
     * When no row has the fileId, only the passed record is logged and nothing is written.
     */
    public void updateAudioLanguage(MediaInfo mediaInfo, String language) {
        ensureSession();
        if (daoSession != null) {
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder()
                    .where(MediaInfoDao.Properties.FileId.eq(mediaInfo.getFileId()))
                    .unique();
            if (info != null) {
                info.setAudiolanguage(language);
                Logger.log("updateAudioLanguage1", info.toString());
                saveRecord(info);
            } else {
                Logger.log("updateAudioLanguage2", mediaInfo.toString());
            }
        }
    }

    /**
     * Same as queryListBySnFileNameUser, with the extra condition SynchronizeStatus equal to 0.
     */
    public List<MediaInfo> queryUnsynced(String sn, String fileName, String userId, int origin) {
        ensureSession();
        if (daoSession != null) {
            return daoSession.getMediaInfoDao().queryBuilder()
                    .where(MediaInfoDao.Properties.Origin.eq(origin),
                            MediaInfoDao.Properties.A1FileName.eq(fileName),
                            MediaInfoDao.Properties.UserId.eq(userId),
                            MediaInfoDao.Properties.Sn.eq(sn),
                            MediaInfoDao.Properties.SynchronizeStatus.eq(0)).list();
        }
        return null;
    }

    /**
     * First unsynced match, or null.
     */
    public MediaInfo findFirstUnsynced(String sn, String fileName, String userId, int origin) {
        ensureSession();
        List<MediaInfo> recordList = queryUnsynced(sn, fileName, userId, origin);
        if (recordList != null && recordList.size() > 0) {
            return recordList.get(0);
        }
        return null;
    }


    /**
     * 删除
     */
    public void deleteByOrderOrFileId(MediaInfo mediaInfo) {
        // mediaInfo must be non-null, since its path is read before any check. The method tries
        // orderId first and falls back to fileId when the record has no orderId or no row holds
        // it.
        ensureSession();
        DebugLog.d("MediaInfoManager", "deleteByMediaId---->>" + mediaInfo.getPath());
        if (daoSession != null) {
            if (!TextUtils.isEmpty(mediaInfo.getOrderId())) { // 有orderId的先找出数据库已有的保存数据
                MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.OrderId.eq(mediaInfo.getOrderId())).unique();
                if (info != null) {
                    // 先提交日志
                    Bundle bundle = AnalyticsHelper.getInstance().createMediaBundle("remove_record", mediaInfo);
                    // The bundle is built from the passed record, not from the row found in the
                    // database.
                    AnalyticsHelper.getInstance().logRecords(bundle);
                    daoSession.getMediaInfoDao().delete(info);
                } else { // fileId删除
                    deleteByFileId(mediaInfo);
                }
            } else {// fileId删除
                deleteByFileId(mediaInfo);
            }
        }
    }

    /**
     * fileId为唯一标识删除数据
     */
    public void deleteByFileId(MediaInfo mediaInfo) {
        // Nothing happens for an empty or unknown fileId. The analytics event is sent only when a
        // row is actually deleted.
        ensureSession();
        if (daoSession != null && !TextUtils.isEmpty(mediaInfo.getFileId())) { // fileId删除
            MediaInfo info = daoSession.getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.FileId.eq(mediaInfo.getFileId())).unique();
            if (info != null) {
                // 先提交日志
                Bundle bundle = AnalyticsHelper.getInstance().createMediaBundle("remove_record", mediaInfo);
                AnalyticsHelper.getInstance().logRecords(bundle);
                daoSession.getMediaInfoDao().delete(info);
            }
        }
    }

    /**
     * Tries again to get a session that was null at construction; once one is set, it is kept for
     * the life of the singleton.
     */
    public final void ensureSession() {
        if (daoSession == null) {
            daoSession = DaoSessionManager.getDaoSession();
        }
    }

    /**
     * Read on every call, so queries follow changes to the session's user id.
     */
    public final String getCurrentUserId() {
        return UserSessionManager.getInstance().getUserId();
    }


}
