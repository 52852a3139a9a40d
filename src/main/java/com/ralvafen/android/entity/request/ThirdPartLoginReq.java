/*
 * Carries the platform's name, the user's id on that platform and the access token from its
 * sign-in; all three are plain strings with no defaults.
 */
package com.ralvafen.android.entity.request;

/**
 * Request body: login with a Google or other third-party account.
 */
public class ThirdPartLoginReq {
    private String thirdPartPlatform;
    private String thirdPartUserId;
    private String accessToken;

    public void setThirdPartPlatform(String thirdPartPlatform) {
        this.thirdPartPlatform = thirdPartPlatform;
    }

    public void setThirdPartUserId(String thirdPartUserId) {
        this.thirdPartUserId = thirdPartUserId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
