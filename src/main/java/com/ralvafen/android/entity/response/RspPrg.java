package com.ralvafen.android.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of a transcript result: its speaker role, [start, end] time in ms and sentences.
 */
public class RspPrg {
    private String role;
    private List<Long> pTime = new ArrayList<>();
    private List<RspPw> words = new ArrayList<>();

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Long> getpTime() {
        return pTime;
    }

    public List<RspPw> getWords() {
        return words;
    }
}
