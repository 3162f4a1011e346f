/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps), because maps are rendered by
 * Google's services app, which is not on this host. Written from the project's callers; zoom
 * follows the Web Mercator tiling (256 pixels per tile, zoom 2 to 21).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, clamp(zoom));
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clamp(zoom));
            }
        };
    }

    /** The largest zoom that shows the bounds inside the map less the padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout, this stub fits the bounds to the 512-pixel size that MapSurface assumes.
        // The real update throws IllegalStateException until the map has a size.
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double west = Projection.worldX(bounds.southwest.longitude, 1);
                double east = Projection.worldX(bounds.northeast.longitude, 1);
                double north = Projection.worldY(bounds.northeast.latitude, 1);
                double south = Projection.worldY(bounds.southwest.latitude, 1);
                double scaleX = Math.max(1, width - 2 * padding) / Math.max(east - west, 1e-12);
                double scaleY = Math.max(1, height - 2 * padding) / Math.max(south - north, 1e-12);
                float zoom = (float) (Math.log(Math.min(scaleX, scaleY)) / Math.log(2));
                LatLng center = Projection.fromWorld((west + east) / 2, (north + south) / 2, 1);
                return new CameraPosition(center, clamp(zoom));
            }
        };
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
