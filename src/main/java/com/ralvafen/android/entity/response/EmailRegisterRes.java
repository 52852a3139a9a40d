package com.ralvafen.android.entity.response;

import com.ralvafen.dao.bean.UserInfo;

/**
 * A new account: its session and user.
 */
public class EmailRegisterRes {
    private String sessionId;
    private UserInfo userInfo;

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
