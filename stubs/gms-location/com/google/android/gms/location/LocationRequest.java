/*
 * Stand-in for Google Play services location (com.google.android.gms.location), which has no
 * Play services to talk to under Robolectric. Only the members that GPSUtils calls, handing on
 * to Android's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    // LocationManager's GPS provider takes one interval and is always high accuracy, so these
    // two have nothing to hand on.
    public LocationRequest setFastestInterval(long fastestInterval) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
