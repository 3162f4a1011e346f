/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host: a change of the camera, applied by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update, on a map of the given size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
