/*
 * Static helpers for the device's location setting. isOPen reports whether either of the two main
 * providers is enabled, and openGPS sends the user to the system settings page to switch
 * positioning on.
 */
package com.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location switch of the device.
 */
public class GpsUtil {

    /**
     * True when positioning is on, by satellite or by network.
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, positioning counts as off.
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough; for example, network on and satellite off gives true.
        return gps || network;
    }

    /**
     * An app cannot switch positioning on itself: this opens the system's location settings for
     * the user to do it.
     */
    public static void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the Application,
        // start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On a device without that settings screen, the error is logged and nothing opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
