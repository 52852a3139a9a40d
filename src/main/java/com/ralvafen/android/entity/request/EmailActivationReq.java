package com.ralvafen.android.entity.request;

/**
 * Request body: sends the activation mail again.
 */
public class EmailActivationReq {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
