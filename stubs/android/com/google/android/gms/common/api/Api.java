/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.common.api;

/**
 * A service a client can ask for (LocationServices.API): only its name.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
