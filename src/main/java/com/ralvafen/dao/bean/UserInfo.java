package com.ralvafen.dao.bean;

import java.io.Serializable;

/**
 * The signed-in user. The server sends it as userInfoDTO / userInfo; UserSessionManager keeps it as
 * JSON in the preferences and as the one row of USER_INFO. currentUpdateTime is the lastUpdateTime
 * of the media list sync.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;

    private String email;

    private String currentUpdateTime;

    public UserInfo() {
    }

    public UserInfo(String userId, String email, String currentUpdateTime) {
        this.userId = userId;
        this.email = email;
        this.currentUpdateTime = currentUpdateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCurrentUpdateTime() {
        return currentUpdateTime;
    }

    public void setCurrentUpdateTime(String currentUpdateTime) {
        this.currentUpdateTime = currentUpdateTime;
    }
}
