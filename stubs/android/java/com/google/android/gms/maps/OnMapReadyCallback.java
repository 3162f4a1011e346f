/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
