// Stand-in for the AMap location SDK's AMapLocation, written from the app's calls: a position of the device
// with the city it lies in. A failed attempt is reported as a position without a fix (latitude 0).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String mCity;

    AMapLocation(Location fix, String city) {
        super(fix);
        mCity = city;
    }

    AMapLocation() {
        super("");
    }

    public String getCity() {
        return mCity;
    }
}
