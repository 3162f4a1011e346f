/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps), because maps are
 * rendered by Google's services app, which is not on this host. Written from the project's callers.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(image);
    }
}
