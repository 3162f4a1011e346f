/*
 * Stand-in for Google Maps' TileOverlayOptions (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host.
 */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider mTileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
