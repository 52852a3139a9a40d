/*
 * Describes one banner entry and implements BannerItem, so a list of these fits
 * Banner<NoteBanner>. Serializable lets it be passed inside Intents or Bundles.
 */
package com.ralvafen.android.entity;

import core.common.app.widget.banner.BannerItem;

import java.io.Serializable;

public class NoteBanner implements Serializable, BannerItem {
    private int bannerId;
    private String bannerPadUrl;
    private String bannerUrl;
    private String openTarget;
    private String openTargetTitle;
    private String openTargetType;


    public int getBannerId() {
        return bannerId;
    }

    public String getBannerPadUrl() {
        return bannerPadUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getOpenTarget() {
        return openTarget;
    }

    public String getOpenTargetTitle() {
        return openTargetTitle;
    }

    public String getOpenTargetType() {
        return openTargetType;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerPadUrl(String bannerPadUrl) {
        this.bannerPadUrl = bannerPadUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setOpenTarget(String openTarget) {
        this.openTarget = openTarget;
    }

    public void setOpenTargetTitle(String openTargetTitle) {
        this.openTargetTitle = openTargetTitle;
    }

    public void setOpenTargetType(String openTargetType) {
        this.openTargetType = openTargetType;
    }

    /**
     * The only BannerItem member shown here; it returns bannerUrl, so bannerPadUrl is never
     * exposed through the interface.
     */
    @Override
    public String getUrl() {
        return bannerUrl;
    }
}
