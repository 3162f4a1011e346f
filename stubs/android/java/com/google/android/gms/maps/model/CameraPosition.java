/*
 * Stand-in for Google Maps' CameraPosition (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host. Tilt and bearing are always 0 here.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt = 0f;
    public final float bearing = 0f;

    /**
     * A null target is kept here; Google Maps throws.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
