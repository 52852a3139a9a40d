/*
 * Holds the feedback text and the user's contact details; an unset field stays null.
 */
package com.ralvafen.android.entity.request;

/**
 * Request body: user feedback.
 */
public class FeedBackReq {
    private String contactInfo;
    private String content;

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
