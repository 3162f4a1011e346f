/*
 * Stand-in for Google Maps' Tile (play-services-maps), because maps are rendered by Google's
 * services app, which is not on this host: one tile image as its encoded bytes.
 */
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
