package com.ralvafen.android.entity.request;

/**
 * Request body: asks for a code to modifyEmail, or changes to newEmail with that code.
 */
public class ModifyEmailReq {
    private String modifyEmail;
    private String newEmail;
    private String validateCode;

    public void setModifyEmail(String modifyEmail) {
        this.modifyEmail = modifyEmail;
    }

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
