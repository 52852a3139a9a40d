/*
 * Both fields have no initial value, so each getter returns null unless the answer filled that
 * field.
 */
package com.ralvafen.android.entity.response;

import java.util.List;

/**
 * The transcription languages and the defaults.
 */
public class TransLanguageResp {
    private List<LanguageType> languageTypes;
    private DefaultLanguageType defaultLanguageType;

    public List<LanguageType> getLanguageTypes() {
        return languageTypes;
    }

    public DefaultLanguageType getDefaultLanguageType() {
        return defaultLanguageType;
    }
}
