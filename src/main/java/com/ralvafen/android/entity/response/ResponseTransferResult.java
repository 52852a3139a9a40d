/*
 * Mutable container for the four parts of a stored transcript. Each setter stores the given list
 * itself rather than a copy, so later changes the caller makes to that list show through here.
 */
package com.ralvafen.android.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A transcript as the server stores it: paragraphs (ps), speakers (roles), marked ranges
 * (styles) and photos (images).
 */
public class ResponseTransferResult {
    /**
     * Starts as an empty list, so a new instance can be iterated without null checks until a
     * setter replaces it.
     */
    private List<RspPrg> ps = new ArrayList<>();
    private List<Speaker> roles = new ArrayList<>();
    private List<RspStyle> styles = new ArrayList<>();
    private List<RspImage> images = new ArrayList<>();

    public List<RspPrg> getPs() {
        return ps;
    }

    public void setPs(List<RspPrg> ps) {
        this.ps = ps;
    }

    public List<Speaker> getRoles() {
        return roles;
    }

    public void setRoles(List<Speaker> roles) {
        this.roles = roles;
    }

    public List<RspStyle> getStyles() {
        return styles;
    }

    public void setStyles(List<RspStyle> styles) {
        this.styles = styles;
    }

    public List<RspImage> getImages() {
        return images;
    }

    public void setImages(List<RspImage> images) {
        this.images = images;
    }
}
