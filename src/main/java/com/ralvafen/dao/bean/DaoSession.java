/*
 * Builds one database session that owns a DAO for each of four entity tables and hands them out
 * through getters. The constructor copies each table's shared configuration and gives the copy an
 * identity scope of the requested type. It then creates the DAO on that copy and registers it
 * under its entity class, so the session's generic calls can route to it. clear() empties those
 * scopes.
 */
package com.ralvafen.dao.bean;

import com.ralvafen.dao.bean.sync.LoseChunckItem;
import com.ralvafen.dao.bean.sync.LoseChunckItemDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mediaInfoDaoConfig;
    private final DaoConfig pictureDataDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig loseChunckItemDaoConfig;

    private final MediaInfoDao mediaInfoDao;
    private final PictureDataDao pictureDataDao;
    private final UserInfoDao userInfoDao;
    private final LoseChunckItemDao loseChunckItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>  daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the four DAO classes, or get returns null and
        // clone throws. Cloning keeps this session's identity scope apart from other sessions
        // built from the same map.
        mediaInfoDaoConfig = daoConfigMap.get(MediaInfoDao.class).clone();
        mediaInfoDaoConfig.initIdentityScope(type);

        pictureDataDaoConfig = daoConfigMap.get(PictureDataDao.class).clone();
        pictureDataDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        loseChunckItemDaoConfig = daoConfigMap.get(LoseChunckItemDao.class).clone();
        loseChunckItemDaoConfig.initIdentityScope(type);

        mediaInfoDao = new MediaInfoDao(mediaInfoDaoConfig, this);
        pictureDataDao = new PictureDataDao(pictureDataDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        loseChunckItemDao = new LoseChunckItemDao(loseChunckItemDaoConfig, this);

        // Registration maps each entity class to its DAO, so inherited session methods that are
        // given an entity object find the matching DAO.
        registerDao(MediaInfo.class, mediaInfoDao);
        registerDao(PictureData.class, pictureDataDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(LoseChunckItem.class, loseChunckItemDao);
    }

    /**
     * Drops cached entities from all four identity scopes, so later loads read rows from the
     * database again instead of returning cached objects.
     */
    public void clear() {
        mediaInfoDaoConfig.clearIdentityScope();
        pictureDataDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        loseChunckItemDaoConfig.clearIdentityScope();
    }

    public LoseChunckItemDao getLoseChunckItemDao() {
        return loseChunckItemDao;
    }

    public MediaInfoDao getMediaInfoDao() {
        return mediaInfoDao;
    }

    public PictureDataDao getPictureDataDao() {
        return pictureDataDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
