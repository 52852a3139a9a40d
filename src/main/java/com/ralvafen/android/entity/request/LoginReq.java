/*
 * Set email and password before sending; needLoginTimeLimit is an int rather than a boolean and
 * stays 0 unless its setter is called.
 */
package com.ralvafen.android.entity.request;

/**
 * Request body: e-mail login.
 */
public class LoginReq {
    private String email;
    private String password;
    private int needLoginTimeLimit;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNeedLoginTimeLimit(int needLoginTimeLimit) {
        this.needLoginTimeLimit = needLoginTimeLimit;
    }
}
