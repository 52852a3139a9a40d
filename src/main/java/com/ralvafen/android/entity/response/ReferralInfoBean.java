/*
 * Holds one referral code plus three URL strings, copy, share and plain, as independent settable
 * fields. Nothing is derived here, so callers pick the URL that fits their use.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;

public class ReferralInfoBean implements Serializable {
    private String referralCode;
    private String referralCopyUrl;
    private String referralShareUrl;
    private String referralUrl;


    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralCopyUrl() {
        return referralCopyUrl;
    }

    public String getReferralShareUrl() {
        return referralShareUrl;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setReferralCopyUrl(String referralCopyUrl) {
        this.referralCopyUrl = referralCopyUrl;
    }

    public void setReferralShareUrl(String referralShareUrl) {
        this.referralShareUrl = referralShareUrl;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }
}
