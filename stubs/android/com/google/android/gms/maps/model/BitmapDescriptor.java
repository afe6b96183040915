/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.maps.model;

/**
 * A marker icon: just the drawable id it was made from (0 means none).
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
