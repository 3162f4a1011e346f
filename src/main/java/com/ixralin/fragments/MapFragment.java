/*
 * Shows the selected vehicles as markers on a Google map that arrives asynchronously after
 * afterViews, so every map call either checks for null or runs after onMapReady. Locations are
 * loaded through the presenter, which is also stored as the inherited mPresenter. They come back
 * in onMapLocationsLoaded, which redraws the markers, refits the camera when the presenter asked
 * for it, and on the first load after onStart schedules the socket. onStart registers the event
 * bus and the selection receiver; onStop undoes both and cancels pending loads, the socket opening
 * and the socket registration. Sticky settings events, the menu search and the user's location all
 * act through the same presenter.
 */
package com.ixralin.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixralin.R;
import com.ixralin.activities.BaseActivity;
import com.ixralin.activities.MapSearchActivity;
import com.ixralin.eventbus.event.Events;
import com.ixralin.pojos.MapFastSearchResult;
import com.ixralin.pojos.MapLocation;
import com.ixralin.presenters.MapContract;
import com.ixralin.presenters.impls.MapPresenterImpl;
import com.ixralin.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The live vehicle map: the selection's vehicles as markers (polled, and moved by the socket),
 * the saved tile type and traffic, the fast search and the vehicles near the user.
 */
public class MapFragment extends BaseMapFragmant implements MapContract.View {

    private static final String TAG = "MapFragment";
    /**
     * Request code for the search screen; the subclass's onActivityResult uses it to route the
     * result to onMapSearchResult.
     */
    public static final int REQUEST_MAP_SEARCH = 301;
    /** The socket is opened this long after the first locations arrive. */
    private static final long OPEN_SOCKET_DELAY = 1000;
    /**
     * Padding in pixels kept between the fitted bounds and the map edges when several markers are
     * zoomed to.
     */
    private static final int ZOOM_PADDING = 80;
    /**
     * Zoom level used when exactly one marker is on the map, since a single point gives no extent
     * to fit.
     */
    private static final float SINGLE_MARKER_ZOOM = 15f;
    /**
     * Zoom level used for a point picked in the fast search.
     */
    private static final float FAST_SEARCH_ZOOM = 16f;

    /**
     * Socket status label. It is bound once the view exists and set back to null when the view is
     * destroyed, so code that posts to it checks for null.
     */
    TextView tvSocketRefresh;

    private MapContract.Presenter mMapPresenter;
    /**
     * Main-thread handler handed to the presenter through getHandler and used to move socket
     * callbacks onto the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the presenter through setShouldReZoom and cleared by the next onMapLocationsLoaded,
     * so one request refits the camera once.
     */
    private boolean mShouldReZoom;
    /** Whether locations were loaded since the screen started; the socket opens after that. */
    private boolean mLoadedSinceStart;
    /**
     * Locations of the last load, never null after one. They are kept so markers can be redrawn
     * without a reload, and onResume uses their emptiness to tell whether anything was loaded yet.
     */
    private ArrayList<MapLocation> mMapLocations = new ArrayList<>();

    /** Another organization, group or vehicle was picked in the left menu: its locations are shown. */
    private final BroadcastReceiver mSelectedItemChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The map is null until onMapReady; a change before that needs no load here, because
            // onMapReady or onResume loads once the map exists.
            if (map != null) {
                mMapPresenter.loadLocationsImmediately(true, true);
            }
        }
    };

    /**
     * Runs once the views are bound. It creates the presenter and stores it in both presenter
     * fields, then reuses a child map fragment kept across recreation or adds a new one. commitNow
     * attaches that fragment at once, before getMapAsync is called on it.
     */
    void afterViews() {
        mMapPresenter = new MapPresenterImpl(this, mActivity);
        mPresenter = mMapPresenter;
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapContainer);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commitNow();
        }
        // The callback comes later, so the map field stays null until onMapReady.
        mapFragment.getMapAsync(this::onMapReady);
    }

    /**
     * Loads only when already resumed; if the map is ready earlier, onResume makes the first load
     * instead. Either order yields one load from these two paths.
     */
    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new VehicleInfoWindowAdapter());
        mPresenter.getMapTileType();
        if (isResumed()) {
            mMapPresenter.loadLocationsImmediately(true, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering replays any sticky settings event posted while the screen was stopped; each
        // handler removes its event so it is taken once.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSelectedItemChangedReceiver,
                new IntentFilter(BaseActivity.ACTION_SELECTED_ITEM_CHANGED));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null) {
            // The second flag is true only when nothing has been loaded yet. Returning to a map
            // that already holds, say, 12 locations passes false, as the sticky vector update
            // does.
            mMapPresenter.loadLocationsImmediately(true, mMapLocations.isEmpty());
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSelectedItemChangedReceiver);
        if (mMapPresenter != null) {
            // Cancels pending loads, the delayed socket opening and the socket registration; the
            // presenter is null only if afterViews never ran.
            mMapPresenter.cancelLoadLocations();
            mMapPresenter.cancelOpenSocket();
            mMapPresenter.socketMuUnregister();
        }
        // Reset so the first load after the next onStart schedules the socket again.
        mLoadedSinceStart = false;
        super.onStop();
    }

    void onSearchClicked() {
        if (map != null) {
            // The presenter builds the search intent from the map, so nothing happens before the
            // map is ready; the intent comes back through openMapSearch.
            mMapPresenter.prepareIntentForMapSearch(map);
        }
    }

    void onMyLocationClicked() {
        // The result arrives later, in onGPSLocationProvided.
        mMapPresenter.getUserLocation();
    }

    void onMapSearchResult(int resultCode, Intent data) {
        // Ignored on cancel, on missing data, or when the extra is absent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            MapFastSearchResult result = (MapFastSearchResult) data.getSerializableExtra(MapSearchActivity.EXTRA_FAST_SEARCH_RESULT);
            if (result != null) {
                mMapPresenter.zoomToMapFastSearchResult(result);
            }
        }
    }

    //region settings events (sticky: taken once and removed)
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMapViewUpdateTilesEvent(Events.MapViewUpdateTilesEvent event) {
        // Removed first so the event is not replayed on the next register. If the map is not ready
        // the event is dropped; onMapReady reads the tile type anyway.
        EventBus.getDefault().removeStickyEvent(event);
        if (map != null) {
            mPresenter.getMapTileType();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onResetMarkers(Events.ResetMarkers event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (map != null) {
            // Redraws from the cached locations without a server call.
            drawMarkers(mMapLocations);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateVectors(Events.UpdateVectors event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (map != null) {
            // Reloads with false as the second flag, as onResume does once locations exist.
            mMapPresenter.loadLocationsImmediately(true, false);
        }
    }
    //endregion

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setShouldReZoom(boolean shouldReZoom) {
        mShouldReZoom = shouldReZoom;
    }

    @Override
    public void onMapLocationsLoaded(ArrayList<MapLocation> mapLocations) {
        // Results that arrive before the map exists are dropped; the load from onMapReady or
        // onResume follows.
        if (map == null) {
            return;
        }
        // A null result is kept as an empty list, so later redraws and onResume's isEmpty check
        // still work.
        mMapLocations = mapLocations == null ? new ArrayList<>() : mapLocations;
        // Markers must be drawn before zooming, since zoomToMarkers reads the marker list that
        // drawMarkers refills.
        drawMarkers(mMapLocations);
        if (mShouldReZoom) {
            mShouldReZoom = false;
            zoomToMarkers();
        }
        // Only the first load after each onStart schedules the socket, OPEN_SOCKET_DELAY (1000 ms)
        // later; later polls skip this step.
        if (!mLoadedSinceStart) {
            mLoadedSinceStart = true;
            mMapPresenter.openSocketDelayed(OPEN_SOCKET_DELAY);
        }
    }

    /** Draws one marker per location, tagged with it; an open info window stays open. */
    private void drawMarkers(ArrayList<MapLocation> mapLocations) {
        // Before clearing, the muId of the marker whose info window is open is noted. The cast
        // relies on every marker in the list carrying its MapLocation tag, which the loop below
        // sets.
        Integer shownMuId = null;
        for (Marker marker : mPresenter.getMarkerList()) {
            if (marker.isInfoWindowShown()) {
                shownMuId = ((MapLocation) marker.getTag()).muId;
            }
            marker.remove();
        }
        // The presenter's marker list and marker map are emptied so they match the map, which now
        // has no markers.
        mPresenter.clearMarkerCollections();
        for (MapLocation mapLocation : mapLocations) {
            // The tag preference is read for each location; null options mean that location gets
            // no marker.
            MarkerOptions markerOptions = mPresenter.createMarkerOptions(mapLocation, Prefs.getShowMapTag(mActivity));
            if (markerOptions != null) {
                Marker marker = map.addMarker(markerOptions);
                marker.setTag(mapLocation);
                mPresenter.addMarkerToCollections(marker);
            }
        }
        // After the redraw, the marker with the same muId reopens its window; if that vehicle is
        // no longer present, nothing reopens.
        Marker shown = shownMuId == null ? null : mPresenter.getMarkerHashMap().get(shownMuId);
        if (shown != null) {
            shown.showInfoWindow();
        }
    }

    /**
     * With no markers the camera is unchanged, and one marker is centred at zoom 15. More markers
     * are fitted by their bounds with 80 px padding: for example, markers at (41.0, 29.0) and
     * (41.1, 29.2) give bounds from (41.0, 29.0) to (41.1, 29.2).
     */
    private void zoomToMarkers() {
        ArrayList<Marker> markers = mPresenter.getMarkerList();
        if (markers.size() == 1) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), SINGLE_MARKER_ZOOM));
        } else if (markers.size() > 1) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ZOOM_PADDING));
        }
    }

    @Override
    public void onPresenterError() {
        // Errors can arrive after the fragment has left its activity, where getString would throw,
        // so the toast is skipped then.
        if (isAdded()) {
            showToast(getString(R.string.server_error));
        }
    }

    @Override
    public void openMapSearch(Intent intent) {
        // Started from the fragment so the result comes back to its onActivityResult under
        // REQUEST_MAP_SEARCH.
        startActivityForResult(intent, REQUEST_MAP_SEARCH);
    }

    @Override
    public void onGPSLocationProvided(Location location) {
        Log.d(TAG, "user location: " + location);
        // zoomToMarkers is passed as the callback the presenter runs after filtering by nearby
        // distance, so the camera fits the markers as the filter leaves them.
        mMapPresenter.filterMarkersWithNearbyDistance(location, this::zoomToMarkers);
    }

    @Override
    public void zoomToFastSearchCoords(LatLng latLng) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, FAST_SEARCH_ZOOM));
        }
    }

    /** May be called from the socket's thread. */
    @Override
    public void setSocketRefreshActive(Boolean status, Boolean isRefreshedWithSocket) {
        // Posted to the main handler because views may only be touched on the UI thread; a null or
        // false status hides the label.
        mHandler.post(() -> {
            if (tvSocketRefresh != null) {
                tvSocketRefresh.setVisibility(Boolean.TRUE.equals(status) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The marker's vehicle with the fields that the map settings turn on. */
    private class VehicleInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and fills it with
            // getInfoContents.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // drawMarkers tags every marker with its MapLocation; a new view is inflated each time
            // a window opens.
            MapLocation location = (MapLocation) marker.getTag();
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_map_info_window, null);
            ((TextView) view.findViewById(R.id.tvInfoPlate)).setText(location.plate);
            // Each row shows only when its setting is on and the value is present. Speed gets a
            // km/h suffix, so 54 becomes "54 km/h".
            row(view, R.id.tvInfoSpeed, Prefs.getShowSpeedInMapInfoWindow(mActivity), R.string.map_info_speed,
                    location.speed == null ? null : location.speed + " km/h");
            row(view, R.id.tvInfoDriverName, Prefs.getShowDriverNameInMapInfoWindow(mActivity), R.string.map_info_driver_name,
                    location.driverName);
            row(view, R.id.tvInfoDriverGsm, Prefs.getShowDriverGsmInMapInfoWindow(mActivity), R.string.map_info_driver_gsm,
                    location.driverGsm);
            row(view, R.id.tvInfoInitialIgnition, Prefs.getShowInitialIgnitionInMapInfoWindow(mActivity),
                    R.string.map_info_initial_ignition, location.initialIgnition);
            // The nullable ignition flag becomes the on or off string; null hides the row.
            row(view, R.id.tvInfoIgnitionState, Prefs.getShowIgnitionStateInMapInfoWindow(mActivity),
                    R.string.map_info_ignition_state, location.ignitionState == null ? null
                            : getString(location.ignitionState ? R.string.map_ignition_on : R.string.map_ignition_off));
            row(view, R.id.tvInfoLastIgnition, Prefs.getShowLastIgnitionInMapInfoWindow(mActivity),
                    R.string.map_info_last_ignition, location.lastIgnition);
            row(view, R.id.tvInfoVehicleLabel, Prefs.getShowVehicleLabelInMapInfoWindow(mActivity),
                    R.string.map_info_vehicle_label, location.vehicleLabel);
            // Battery level gets a percent sign, so 87 becomes "87%".
            row(view, R.id.tvInfoBatteryLevel, Prefs.getShowBatteryLevelInMapInfoWindow(mActivity),
                    R.string.map_info_battery_level, location.batteryLevel == null ? null : location.batteryLevel + "%");
            return view;
        }

        /**
         * Writes the label, a colon and the value, for example the speed label followed by ": 54
         * km/h". A row whose setting is off or whose value is null is hidden, so the window has no
         * blank lines.
         */
        private void row(View view, int id, boolean show, int label, String value) {
            TextView row = view.findViewById(id);
            if (show && value != null) {
                row.setText(getString(label) + ": " + value);
                row.setVisibility(View.VISIBLE);
            } else {
                row.setVisibility(View.GONE);
            }
        }
    }
}
