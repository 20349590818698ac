package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, 0 until initLocation finds one.
 */
public class LocationUtil {
    public static double latitude;
    public static double longitude;

    /**
     * Takes the last known location of the first enabled provider that has one. Without a location
     * permission the values stay as they are.
     */
    public static void initLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
