// Stand-in for the AMap location SDK's AMapLocationClient, written from the app's calls (AMap's own positioning
// service can't be had here): takes the device's position from the platform LocationManager (the freshest
// known fix at once, then the providers' updates at the option's interval) and its city from the platform
// Geocoder, and reports it on the main thread until stopped. Without permission or an enabled provider it
// reports one position without a fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final LocationListener mUpdates = this::report;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        stopLocation();
        mStarted = true;
        Location freshest = null;
        int asked = 0;
        try {
            for (String provider : mOption.providers()) {
                if (!mManager.isProviderEnabled(provider)) continue;
                Location last = mManager.getLastKnownLocation(provider);
                if (last != null && (freshest == null || last.getTime() > freshest.getTime())) freshest = last;
                mManager.requestLocationUpdates(provider, mOption.interval(), 0, mUpdates, Looper.getMainLooper());
                asked++;
            }
        } catch (SecurityException e) {
            asked = 0;
        }
        if (freshest != null) {
            report(freshest);
        } else if (asked == 0) {
            final AMapLocation none = new AMapLocation();
            mMain.post(() -> deliver(none));
        }
    }

    public void stopLocation() {
        mStarted = false;
        mManager.removeUpdates(mUpdates);
    }

    /** Looks the city up off the main thread (a Geocoder call blocks), then tells the listener. */
    private void report(final Location fix) {
        new Thread(() -> {
            String city = null;
            try {
                if (Geocoder.isPresent()) {
                    List<Address> found = new Geocoder(mContext, Locale.getDefault())
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) city = found.get(0).getLocality();
                }
            } catch (Exception e) {
                city = null;
            }
            final AMapLocation location = new AMapLocation(fix, city);
            mMain.post(() -> deliver(location));
        }).start();
    }

    private void deliver(AMapLocation location) {
        if (mStarted && mListener != null) mListener.onLocationChanged(location);
    }
}
