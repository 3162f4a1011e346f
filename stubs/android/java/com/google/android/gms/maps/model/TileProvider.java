/*
 * Stand-in for Google Maps' TileProvider (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Answered for a tile that does not exist. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
