/*
 * Stand-in for Google Maps' TileOverlay (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host. An overlay kept by the stand-in GoogleMap;
 * getTileProvider() is the stand-in's own, so that what the overlay shows can be read.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private final TileProvider mTileProvider;
    private final Runnable mOnRemove;

    public TileOverlay(TileOverlayOptions options, Runnable onRemove) {
        mTileProvider = options.getTileProvider();
        mOnRemove = onRemove;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }

    public void remove() {
        mOnRemove.run();
    }
}
