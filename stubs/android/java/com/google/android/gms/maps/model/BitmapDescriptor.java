/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host (the real factory throws "not initialized").
 * It holds the marker image; getBitmap() is the stand-in's own, for its drawing view.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
