package com.ralvafen.android.entity.response;

/**
 * The default transcription language of the system and the one the user chose.
 */
public class DefaultLanguageType {
    private String systemLanguageType;
    private String userLanguageType;

    public String getSystemLanguageType() {
        return systemLanguageType;
    }

    public String getUserLanguageType() {
        return userLanguageType;
    }
}
