// Stand-in for the AMap location SDK's AMapLocation, written from its callers (the app and the map2d SDK's
// my-location layer): a device position with the address the Geocoder gives for it, or an error (code and
// text) with latitude and longitude 0 when there is none.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    private final Address address;
    private int errorCode;
    private String errorInfo = "success";

    AMapLocation(Location fix, Address address) {
        super(fix);
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.address = null;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    private static String or(String s) {
        return s == null ? "" : s;
    }

    public String getCountry() {
        return address == null ? "" : or(address.getCountryName());
    }

    public String getProvince() {
        return address == null ? "" : or(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : or(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : or(address.getSubLocality());
    }

    public String getRoad() {
        return address == null ? "" : or(address.getThoroughfare());
    }

    public String getAddress() {
        return address == null ? "" : or(address.getAddressLine(0));
    }

    /**
     * Always empty in this stub, unlike AMap, whose location carries the city's code.
     */
    public String getCityCode() {
        return "";
    }

    /**
     * Gives the Geocoder's postal code in this stub, unlike AMap, whose ad code is the code of the
     * administrative district.
     */
    public String getAdCode() {
        return address == null ? "" : or(address.getPostalCode());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorCode == 0 ? getProvider() : errorInfo;
    }

    /** 1 a satellite fix, 5 any other provider's, 0 none. */
    public int getLocationType() {
        return errorCode != 0 ? 0 : "gps".equals(getProvider()) ? 1 : 5;
    }

    @Override
    public String toString() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#province=" + getProvince()
                + "#city=" + getCity() + "#district=" + getDistrict() + "#address=" + getAddress()
                + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }
}
