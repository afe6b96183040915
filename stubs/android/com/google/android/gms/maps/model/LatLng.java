/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.maps.model;

/**
 * A point in degrees. Two points are equal when both coordinates are equal.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng otro = (LatLng) o;
        return Double.compare(latitude, otro.latitude) == 0
                && Double.compare(longitude, otro.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + "," + longitude + ")";
    }
}
