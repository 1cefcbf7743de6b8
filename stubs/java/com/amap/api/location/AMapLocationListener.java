// Stand-in for the AMap location SDK's AMapLocationListener, written from the app's calls: told each position
// (or each failure) the client finds.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
