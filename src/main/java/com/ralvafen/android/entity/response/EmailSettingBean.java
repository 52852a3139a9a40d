/*
 * Wraps a single email switch value, kept as a String.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;

public class EmailSettingBean implements Serializable {
    private String emailSwitch;

    public String getEmailSwitch() {
        return emailSwitch;
    }

    public void setEmailSwitch(String emailSwitch) {
        this.emailSwitch = emailSwitch;
    }
}
