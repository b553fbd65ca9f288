/*
 * Stand-in for Google Play services location (com.google.android.gms.location), which has no
 * Play services to talk to under Robolectric. Only the members that GPSUtils calls, handing on
 * to Android's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
