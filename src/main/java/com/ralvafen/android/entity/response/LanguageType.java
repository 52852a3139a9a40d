/*
 * Plain holder of one transcription language, with a getter and setter for every field;
 * implementing Serializable lets an instance be passed whole through Java serialization, for
 * example as an Intent extra.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;

/**
 * A transcription language: the codes for live and file transcription and its name. selectBtn
 * marks the chosen one in a list.
 */
public class LanguageType implements Serializable {
    private String transcriptLanguage;
    private String realTimeTranscriptLanguage;
    private String languageDesc;
    /**
     * Defaults to false until setSelectBtn is called, so a freshly parsed entry starts unselected.
     */
    private boolean selectBtn;

    public String getTranscriptLanguage() {
        return transcriptLanguage;
    }

    public String getRealTimeTranscriptLanguage() {
        return realTimeTranscriptLanguage;
    }

    public String getLanguageDesc() {
        return languageDesc;
    }

    public boolean isSelectBtn() {
        return selectBtn;
    }

    public void setTranscriptLanguage(String transcriptLanguage) {
        this.transcriptLanguage = transcriptLanguage;
    }

    public void setRealTimeTranscriptLanguage(String realTimeTranscriptLanguage) {
        this.realTimeTranscriptLanguage = realTimeTranscriptLanguage;
    }

    public void setLanguageDesc(String languageDesc) {
        this.languageDesc = languageDesc;
    }

    /**
     * Setting true here does not clear the flag on any other entry.
     */
    public void setSelectBtn(boolean selectBtn) {
        this.selectBtn = selectBtn;
    }
}
