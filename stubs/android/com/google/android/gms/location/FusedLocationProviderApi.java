/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The fused location provider, handed on to Android's LocationManager (GPS provider). Each app
 * listener gets a wrapper, kept here so it can be removed again.
 */
public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> wrappers =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        // A second request for the same listener replaces the first.
        removeLocationUpdates(client, listener);
        android.location.LocationListener wrapper = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A disconnected client gets nothing.
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                }
            }
        };
        wrappers.put(listener, wrapper);
        Log.d("FUSEDLOCATION", "requestLocationUpdates");
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), request.getSmallestDisplacement(), wrapper, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener wrapper = wrappers.remove(listener);
        if (wrapper != null) {
            Log.d("FUSEDLOCATION", "removeLocationUpdates");
            locationManager(client).removeUpdates(wrapper);
        }
    }

    // May be null when the GPS provider has no fix yet.
    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
