/*
 * Stand-in for Google Play services location (com.google.android.gms.location), which has no
 * Play services to talk to under Robolectric. Only the members that GPSUtils calls, handing on
 * to Android's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
