/*
 * Stores the logged-in user's UserInfo as JSON in shared preferences and mirrors it to the
 * database, while every read parses the JSON from preferences. The logged-in flag lives only in
 * memory. logout clears the stored user and session keys, cancels upload tasks, opens the login
 * screen and releases the media list and subscription singletons.
 */
package app.data.media;

import android.content.Intent;
import android.text.TextUtils;

import app.billing.subscribe.GoogleSubscribeManager;
import app.config2.SpHelper;
import app.upload.manager.MultiBlockManager;
import core.util.HashUtil;

import com.ralvafen.android.TJApplication;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.dao.DaoSessionManager;
import com.ralvafen.dao.bean.DaoSession;
import com.ralvafen.dao.bean.UserInfo;
import com.google.gson.Gson;

/**
 * 维护用户身份，用户信息保存在 SP 和数据库中
 */
public class UserSessionManager {
    public static volatile UserSessionManager manager;
    /** 标记已登录 */
    public boolean loggedIn = false;

    public DaoSession daoSession;
    public UserInfo currentUser;

    public UserSessionManager() {
        // Taken once; when it is null, save and clear skip the database and use preferences only.
        daoSession = DaoSessionManager.getDaoSession();
    }

    /**
     * 懒汉单例
     */
    public static UserSessionManager getInstance() {
        if (manager == null) {
            synchronized (UserSessionManager.class) {
                if (manager == null) {
                    manager = new UserSessionManager();
                }
            }
        }
        return manager;
    }

    /*
     * 保存用户信息
     */
    public void saveUserInfo(UserInfo userInfo) {
        // Preferences hold the copy that every getter reads; the database write is extra.
        SpHelper.put("user_sp_info", new Gson().toJson(userInfo));
        if (daoSession != null) {
            daoSession.insertOrReplace(userInfo);
        }
    }

    /*
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        // Each call parses a new object, so changes to it persist only through saveUserInfo; a
        // missing or unreadable entry gives null.
        try {
            String json = SpHelper.get("user_sp_info", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            if (info == null) {
                return null;
            }
            return info;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * 获取hash id
     */
    public String getHashedUserId() {
        String id = null;
        try {
            String json = SpHelper.get("user_sp_info", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            if (info == null) {
                return null;
            }
            // The fixed prefix is joined to the user id before hashing; any failure, including in
            // the hash, returns null.
            id = HashUtil.hash("acmenotes" + info.getUserId());
        } catch (Exception ignore) {
        }
        return id;
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        String id = null;
        try {
            String json = SpHelper.get("user_sp_info", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            if (info == null) {
                return null;
            }
            id = info.getUserId();
        } catch (Exception ignore) {
        }
        return id;
    }

    /**
     * 获取用户 ID 的前 15 个字符
     * @return userId前15个字符，如果userId为null或长度小于16，则返回null
     */
    public String getShortUserId() {
        String id = getUserId();
        // Ids shorter than 16 characters give null. Example: a 20-character id returns characters
        // 0 to 14; a 15-character id returns null.
        if (id == null || id.length() < 16) {
            return null;
        }
        return id.substring(0, 15);
    }

    public String getSessionId() {
        return SpHelper.get("sessionId", "");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean state) {
        loggedIn = state;
    }

    /** 登出后的附加清理，默认为空 */
    public void onLogoutCleanup() {
    }

    /**
     * 清除用户信息
     */
    public void clearUserData() {
        SpHelper.remove("user_sp_info");
        currentUser = null;
        if (daoSession != null) {
            daoSession.getUserInfoDao().deleteAll();
        }
    }

    public void logout() {
        // Stored data goes first, then the in-memory flag and session keys, before the login
        // screen opens as a new task and other activities are closed.
        clearUserData();
        loggedIn = false;
        SpHelper.remove("sessionId");
        SpHelper.remove("email");
        SpHelper.remove("user_sp_info");
        MultiBlockManager.getInstance().cancelAllTasks();
        Intent intent = new Intent(TJApplication.a(), LoginBannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TJApplication.a().startActivity(intent);
        ActivityManagers.removeOtherActivity();
        // Dropping the media manager here makes the next user start with a fresh list and state
        // NONE.
        MediaListManager.getInstance().release();
        GoogleSubscribeManager.getInstance().release();
        onLogoutCleanup();
    }
}
