package com.ralvafen.android.entity.request;

/**
 * Request body: deletes the account after the e-mailed code.
 */
public class DeleteAccountReq {
    private String validateCode;

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
