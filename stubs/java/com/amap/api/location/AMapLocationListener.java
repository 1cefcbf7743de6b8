// Stand-in for the AMap location SDK's AMapLocationListener, written from the app's calls: receives a position.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
