/*
 * Part of the Google Maps stand-in (see GoogleMap), because maps are rendered by Google's services
 * app, which is not on this host: the view of a stand-in map. It fills with a colour by map type,
 * draws each marker's bitmap at its projected position (so a screenshot shows them), shows the
 * info window above its marker and passes taps on markers to the map. Tiles are not drawn.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

final class MapSurface extends FrameLayout {

    /** The size assumed before the view is laid out. */
    private static final int UNMEASURED_SIZE = 512;
    private static final int DEFAULT_MARKER_RADIUS = 12;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap mMap;
    private View mInfoWindow;

    MapSurface(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    void setMap(GoogleMap map) {
        mMap = map;
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : UNMEASURED_SIZE;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : UNMEASURED_SIZE;
    }

    void showInfoWindow(View window) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Where the marker's image is drawn. */
    private Rect markerRect(Marker marker) {
        Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        int w = icon == null ? 2 * DEFAULT_MARKER_RADIUS : icon.getWidth();
        int h = icon == null ? 2 * DEFAULT_MARKER_RADIUS : icon.getHeight();
        int left = p.x - Math.round(w * marker.getAnchorU());
        int top = p.y - Math.round(h * marker.getAnchorV());
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = mMap.getInfoWindowMarker();
        if (mInfoWindow != null && marker != null) {
            Rect r = markerRect(marker);
            int w = mInfoWindow.getMeasuredWidth();
            int h = mInfoWindow.getMeasuredHeight();
            int x = r.centerX() - w / 2;
            mInfoWindow.layout(x, r.top - h, x + w, r.top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (mMap.getMapType()) {
            case GoogleMap.MAP_TYPE_NONE:
                canvas.drawColor(Color.rgb(240, 240, 240));
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(60, 80, 50));
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                canvas.drawColor(Color.rgb(220, 226, 200));
                break;
            default:
                canvas.drawColor(Color.rgb(232, 228, 216));
        }
        for (Marker marker : mMap.getMarkers()) {
            Rect r = markerRect(marker);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, r.left, r.top, null);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(r.centerX(), r.centerY(), DEFAULT_MARKER_RADIUS, mPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed and only the lift counts as a tap, so drags and pinches neither
        // pan nor zoom, unlike a real map.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        List<Marker> markers = mMap.getMarkers();
        // the last drawn marker is on top
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (markerRect(marker).contains((int) event.getX(), (int) event.getY())) {
                mMap.onMarkerTapped(marker);
                return true;
            }
        }
        mMap.hideInfoWindow(mMap.getInfoWindowMarker());
        return true;
    }
}
