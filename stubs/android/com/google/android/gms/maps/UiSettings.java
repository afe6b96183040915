/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.maps;

/**
 * The map's controls: the stand-in has none, so the settings are only kept.
 */
public final class UiSettings {

    private boolean allGesturesEnabled = true;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
