/*
 * Holds one banner record as plain fields with getters and setters and can be serialized. The int
 * fields default to 0 until set, so a new instance reads 0 for each of them.
 */
package com.ralvafen.android.entity;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    /**
     * Capitalised unlike the others; its setter assigns it without this because the parameter name
     * differs only in case.
     */
    private int HandleSource=0;
    private String bannerDetailsUrl;
    private String bannerTitle;
    private String bannerUrl;
    /**
     * An int, not a boolean, so callers must compare the value rather than test it directly.
     */
    private int isEnableBanner;
    private int isEnableBannerDetails;
    private String subTitle;

    public String getBannerDetailsUrl() {
        return bannerDetailsUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getHandleSource() {
        return HandleSource;
    }

    public int getIsEnableBanner() {
        return isEnableBanner;
    }

    public int getIsEnableBannerDetails() {
        return isEnableBannerDetails;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setBannerDetailsUrl(String bannerDetailsUrl) {
        this.bannerDetailsUrl = bannerDetailsUrl;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setHandleSource(int handleSource) {
        HandleSource = handleSource;
    }

    public void setIsEnableBanner(int isEnableBanner) {
        this.isEnableBanner = isEnableBanner;
    }

    public void setIsEnableBannerDetails(int isEnableBannerDetails) {
        this.isEnableBannerDetails = isEnableBannerDetails;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
