/*
 * Holds three string settings with getters and setters.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;

public class GlobalSettingBean implements Serializable {
    /**
     * These fields begin with a capital letter, so each setter assigns its field without this; the
     * parameter names differ from the fields only in case.
     */
    private String ReferralActivityBanner;
    private String ReferralActivityMenu;
    private String ReferralActivityPolicy;



    public String getReferralActivityBanner() {
        return ReferralActivityBanner;
    }

    public String getReferralActivityMenu() {
        return ReferralActivityMenu;
    }

    public String getReferralActivityPolicy() {
        return ReferralActivityPolicy;
    }

    public void setReferralActivityBanner(String referralActivityBanner) {
        ReferralActivityBanner = referralActivityBanner;
    }

    public void setReferralActivityMenu(String referralActivityMenu) {
        ReferralActivityMenu = referralActivityMenu;
    }

    public void setReferralActivityPolicy(String referralActivityPolicy) {
        ReferralActivityPolicy = referralActivityPolicy;
    }
}
