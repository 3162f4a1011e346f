/*
 * Stand-in for Google Maps' Projection (play-services-maps), because maps are rendered by Google's
 * services app, which is not on this host: Web Mercator between the camera's view and screen
 * pixels (256 pixels per tile at zoom 0, no tilt or bearing).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE_SIZE = 256;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = Math.pow(2, mCamera.zoom);
        double x = worldX(location.longitude, scale) - worldX(mCamera.target.longitude, scale) + mWidth / 2.0;
        double y = worldY(location.latitude, scale) - worldY(mCamera.target.latitude, scale) + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = Math.pow(2, mCamera.zoom);
        double x = point.x - mWidth / 2.0 + worldX(mCamera.target.longitude, scale);
        double y = point.y - mHeight / 2.0 + worldY(mCamera.target.latitude, scale);
        return fromWorld(x, y, scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    static double worldX(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * TILE_SIZE * scale;
    }

    static double worldY(double latitude, double scale) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * scale;
    }

    static LatLng fromWorld(double x, double y, double scale) {
        double size = TILE_SIZE * scale;
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        // Longitude is pinned at the world's edge rather than wrapped, so screen points past the
        // antimeridian read as about 180 or -180 in this stub; the real map repeats the world
        // sideways and gives wrapped longitudes there.
        return new LatLng(latitude, Math.max(-180.0, Math.min(179.999999, longitude)));
    }
}
