/* Stand-in for Google Play services (not available here): only the members the app calls. */
package com.google.android.gms.common;

/**
 * The outcome of a connection: an error code, SUCCESS when all went well.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
