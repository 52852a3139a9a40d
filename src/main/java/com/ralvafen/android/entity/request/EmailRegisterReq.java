/*
 * Built by setting all four fields before sending; validateCode is the code the server e-mailed,
 * and any field left unset stays null in the body.
 */
package com.ralvafen.android.entity.request;

/**
 * Request body: registers with e-mail, password and the e-mailed code.
 */
public class EmailRegisterReq {
    private String email;
    private String password;
    private String validateCode;
    private String regFrom;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }
}
