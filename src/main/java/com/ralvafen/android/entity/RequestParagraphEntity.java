package com.ralvafen.android.entity;

import com.ralvafen.android.entity.response.RspPrg;
import com.ralvafen.android.entity.response.RspStyle;
import com.ralvafen.android.entity.response.Speaker;

import java.util.List;

/**
 * One edited paragraph in the transcript's result layout: ps, roles, styles and the ids of its
 * images.
 */
public class RequestParagraphEntity {
    private List<RspPrg> ps;
    private List<Speaker> roles;
    private List<RspStyle> styles;
    private List<String> images;

    public void setPs(List<RspPrg> ps) {
        this.ps = ps;
    }

    public void setRoles(List<Speaker> roles) {
        this.roles = roles;
    }

    public void setStyles(List<RspStyle> styles) {
        this.styles = styles;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
