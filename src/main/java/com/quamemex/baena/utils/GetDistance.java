/*
 * Returns the straight-line distance in metres between two Location points.
 */
package com.quamemex.baena.utils;

import android.location.Location;

public class GetDistance {
    public float getDistance(Location posicionActual, Location posicionPunto){
        return posicionActual.distanceTo(posicionPunto);
    }
}
