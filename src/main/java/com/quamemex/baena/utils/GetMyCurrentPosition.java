package com.quamemex.baena.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.quamemex.baena.BaenaApplication;

/**
 * Stores the device position in BaenaApplication.posicionActual, first from the last known fix,
 * then from one live update.
 */
public class GetMyCurrentPosition {
    public LocationManager locManager;
    public LocationListener locationListener;
    public Location posicion;


    public Context contexto;

    // Mejor proveedor
    private String getBetterProvider(){
        // Only enabled providers are considered, preferring fine accuracy.
        Criteria req = new Criteria();
        req.setAccuracy(Criteria.ACCURACY_FINE);
        String mejorProviderCrit = locManager.getBestProvider(req, true);
        return mejorProviderCrit;
    }

    /**
     * Needs location permission; without it the LocationManager calls throw SecurityException.
     */
    public void getPosition(Context context){
        contexto = context;
        // A listener still waiting for its fix from an earlier call is unregistered first.
        if (locationListener != null) {
            removeUpdates();
        }
        locationListener = null;
        posicion = null;
        // Obtenemos una referencia al LocationManager
        locManager =
                (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // With location switched off there is no enabled provider, and no position to ask for.
        String proveedor = getBetterProvider();
        if (proveedor == null) {
            return;
        }
        // Obtenemos la última posición conocida
        Location loc =
                locManager.getLastKnownLocation(proveedor);

        // The last known fix is published at once so callers have a position before any live
        // update, though it may be stale.
        if (loc != null) {
            Log.i("LocAndroid", "lastKnownLocation: " + loc);
            posicion= loc;
            ((BaenaApplication) contexto.getApplicationContext()).posicionActual=posicion;

        }

        // Solicitamos las actualizaciones sobre la ubicación
        if(locManager.isProviderEnabled(getBetterProvider()))
        {
            //Creamos el Listener sólo si no existe ya uno
            if(locationListener==null)
            {
                // Updates are requested every 2000 ms with no minimum distance, on the provider
                // chosen again at request time.
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        ((BaenaApplication) contexto.getApplicationContext()).posicionActual=location;
                        posicion = location;

                        // Updates stop after the first fix, so each getPosition call yields at
                        // most one live update.
                        removeUpdates();
                        Log.i("LocAndroid", "onLocationChanged: " + location);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        Log.i("LocAndroid","Provider Disabled: "+provider);
                        removeUpdates();
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        Log.i("LocAndroid","Provider Enabled: "+provider);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status,Bundle extras) {
                        Log.i("LocAndroid", "Provider Status: " + provider);
                    }
                };

                //locationListener no es null porque se ha intentado instanciar más arriba.
                Log.d("LocAndroid","requestLocationUpdates");

                //2000 ms son 2 segundos.
                locManager.
                        requestLocationUpdates(
                                getBetterProvider(), 2000, 0,
                                locationListener);
            }
            else
            {
                Log.d("LocAndroid","Ya existe el listener");
            }

        }



    }
    public void removeUpdates()
    {
        // Call only after getPosition has registered a listener; before that locManager and
        // locationListener are unset.
        locManager.removeUpdates(locationListener);
        locationListener = null;
        Log.d("LocAndroid","Remove Updates");
    }
}
