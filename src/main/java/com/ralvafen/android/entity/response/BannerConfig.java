/*
 * Groups a list of NoteBanner entries with a display status and a version string. Its fields are
 * public and also have getters and setters, so either form of access reads the same value.
 */
package com.ralvafen.android.entity.response;

import com.ralvafen.android.entity.NoteBanner;

import java.io.Serializable;
import java.util.List;

public class BannerConfig implements Serializable {
    /**
     * May be null when unset; Banner.setImages treats null as an empty list.
     */
    public List<NoteBanner> banners;

    public String locationDisplayStatus;

    public String locationVersion;

    public List<NoteBanner> getBanners() {
        return banners;
    }

    public String getLocationDisplayStatus() {
        return locationDisplayStatus;
    }

    public String getLocationVersion() {
        return locationVersion;
    }

    public void setBanners(List<NoteBanner> banners) {
        this.banners = banners;
    }

    public void setLocationDisplayStatus(String locationDisplayStatus) {
        this.locationDisplayStatus = locationDisplayStatus;
    }

    public void setLocationVersion(String locationVersion) {
        this.locationVersion = locationVersion;
    }
}
