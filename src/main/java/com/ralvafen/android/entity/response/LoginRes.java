package com.ralvafen.android.entity.response;

import com.ralvafen.dao.bean.UserInfo;

/**
 * A signed-in session: its id, the user and whether this is the user's first login (here or on
 * any device).
 */
public class LoginRes {
    private String sessionId;
    private UserInfo userInfoDTO;
    private boolean firstLogin;
    private boolean globalFirstLogin;
    private String lastLoginTime;

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUserInfoDTO() {
        return userInfoDTO;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public boolean isGlobalFirstLogin() {
        return globalFirstLogin;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
