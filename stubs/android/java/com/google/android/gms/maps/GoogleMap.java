/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps), because maps are rendered by Google's
 * services app, which is not on this host. Written from the project's callers: it keeps its
 * markers, tile overlays, camera, map type and traffic flag in memory and has its view
 * (MapSurface) draw the markers. getMarkers() and getTileOverlays() are the stand-in's own, so
 * that what the map holds can be read.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap implements Marker.Host {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapSurface mSurface;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<>();
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private Marker mInfoWindowMarker;

    GoogleMap(MapSurface surface) {
        mSurface = surface;
        surface.setMap(this);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Position is required in MarkerOptions");
        }
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mSurface.invalidate();
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay[] overlay = new TileOverlay[1];
        overlay[0] = new TileOverlay(options, () -> {
            mTileOverlays.remove(overlay[0]);
            mSurface.invalidate();
        });
        mTileOverlays.add(overlay[0]);
        mSurface.invalidate();
        return overlay[0];
    }

    /** Removes every marker and overlay; type, traffic and camera stay. */
    public void clear() {
        hideInfoWindow(mInfoWindowMarker);
        mMarkers.clear();
        mTileOverlays.clear();
        mSurface.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        mSurface.invalidate();
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // The flag is only stored and no traffic is drawn, unlike the real map.
        mTrafficEnabled = enabled;
        mSurface.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mSurface.mapWidth(), mSurface.mapHeight());
        mSurface.requestLayout();
        mSurface.invalidate();
    }

    /** Moves the camera at once; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(mCamera, mSurface.mapWidth(), mSurface.mapHeight());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(mTileOverlays);
    }

    /** A tap on a marker: the listener, or when it does not consume the tap, the info window. */
    void onMarkerTapped(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        // The real map's default also moves the camera to the marker. This stub only shows the
        // info window.
        marker.showInfoWindow();
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        mSurface.requestLayout();
        mSurface.invalidate();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        hideInfoWindow(marker);
        mMarkers.remove(marker);
        mSurface.invalidate();
    }

    /** The adapter's window, else its contents, else the title; nothing without any of them. */
    @Override
    public void showInfoWindow(Marker marker) {
        if (!mMarkers.contains(marker)) {
            return;
        }
        hideInfoWindow(mInfoWindowMarker);
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(mSurface.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        if (window != null) {
            mInfoWindowMarker = marker;
            // The view is added live, so later changes to it show. The real map draws it once as
            // an image.
            mSurface.showInfoWindow(window);
        }
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == mInfoWindowMarker) {
            mInfoWindowMarker = null;
            mSurface.showInfoWindow(null);
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == mInfoWindowMarker;
    }
}
