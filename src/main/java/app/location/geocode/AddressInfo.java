/*
 * Plain holder for one reverse-geocoded address. LocationHelper.reverseGeocode fills it through
 * the setters, and callers read it through the public fields or the two getters.
 */
package app.location.geocode;

import android.text.TextUtils;

public class AddressInfo {
    public String locality;
    public String countryName;
    public String subLocality;
    public String fullAddress;
    public String latitude;
    public String longitude;
    public String adminArea;
    public String street;

    public AddressInfo() {
    }

    /**
     * Joins subLocality and street with no separator and skips empty or null parts. For example,
     * "Soho" and "Main St12" give "SohoMain St12", and two empty parts give "".
     */
    public String getLocationText() {
        String text = "";

        if (!TextUtils.isEmpty(subLocality)) {
            text += subLocality;
        }
        if (!TextUtils.isEmpty(street)) {
            text += street;
        }
        return text;
    }

    public String getStreet() {
        return street;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
