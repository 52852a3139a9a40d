package com.ralvafen.android.entity.response;

/**
 * The current version of the privacy policy.
 */
public class CurrentPolicyVersionRes {
    private String privacyVersion;

    public String getPrivacyVersion() {
        return privacyVersion;
    }
}
