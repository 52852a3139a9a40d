/*
 * Holds one referral history entry: an email and a time, both kept as plain strings.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;

public class FissionHistoryBean implements Serializable {
    private String referralEmail;
    private String referralTime;

    public String getReferralEmail() {
        return referralEmail;
    }

    public String getReferralTime() {
        return referralTime;
    }

    public void setReferralEmail(String referralEmail) {
        this.referralEmail = referralEmail;
    }

    public void setReferralTime(String referralTime) {
        this.referralTime = referralTime;
    }
}
