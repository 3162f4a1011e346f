/*
 * Stand-in for Google Play services' ConnectionResult, because the real GoogleApiClient needs
 * Google's services app (under Robolectric it only fails with SERVICE_INVALID): the outcome of a
 * failed GoogleApiClient.connect().
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The device offers no service for an API that the client asked for. */
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
