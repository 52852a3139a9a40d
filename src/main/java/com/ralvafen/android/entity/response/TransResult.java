/*
 * Holds the on-screen transcript as Paragraph objects together with the Speaker list their role
 * numbers refer to; both lists start empty, and the setters keep the given list itself, not a
 * copy.
 */
package com.ralvafen.android.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The transcript shown on the detail screen: its paragraphs and speakers.
 */
public class TransResult {
    private List<Paragraph> paragraphList = new ArrayList<>();
    private List<Speaker> speakerList = new ArrayList<>();

    public List<Paragraph> getParagraphList() {
        return paragraphList;
    }

    public void setParagraphList(List<Paragraph> paragraphList) {
        this.paragraphList = paragraphList;
    }

    public List<Speaker> getSpeakerList() {
        return speakerList;
    }

    public void setSpeakerList(List<Speaker> speakerList) {
        this.speakerList = speakerList;
    }
}
