package com.ralvafen.android.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A sentence of a transcript result: its text, [start, end] time in ms, role, word property and
 * whether it is a filler.
 */
public class RspPw {
    private String text;
    private List<Long> time = new ArrayList<>();
    private int rl;
    private String wp;
    private boolean modal;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Long> getTime() {
        return time;
    }

    public int getRl() {
        return rl;
    }

    public void setRl(int rl) {
        this.rl = rl;
    }

    public String getWp() {
        return wp;
    }

    public void setWp(String wp) {
        this.wp = wp;
    }

    public boolean isModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }
}
