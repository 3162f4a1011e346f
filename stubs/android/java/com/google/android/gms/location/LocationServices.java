/*
 * Stand-in for Google Play services' LocationServices (see GoogleApiClient, the same reason; the
 * served play-services-location 21 has no FusedLocationApi any more): the API to build a client
 * with, and the fused location answering from the device's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
