/*
 * Presenter for the vehicle map. It polls the server for vehicle locations on the view's handler
 * and passes the results to the view. It also takes a one-shot device location fix, zooms to
 * fast-search results, drops markers more than 100 km from a point, and moves markers from socket
 * updates. The marker list and the muId-keyed marker map come from the superclass. This class only
 * reads them or swaps in filtered copies. The polling runnables repost themselves, so a chain
 * keeps running until cancelLoadLocations removes it. That is why every load entry point cancels
 * first.
 */
package com.ixralin.presenters.impls;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.ixralin.activities.BaseActivity;
import com.ixralin.activities.MapSearchActivity_;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.MapFastSearchResult;
import com.ixralin.pojos.MapLocation;
import com.ixralin.presenters.MapContract;
import com.ixralin.socket.SocketVehicleData;
import com.ixralin.utils.ConstantUtils;
import com.ixralin.utils.Prefs;
import com.ixralin.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapPresenterImpl extends MapGeneralPresenterImpl implements MapContract.Presenter, LocationListener {
    private static final String TAG = "MapPresenterImpl";
    private static final String MAP_FASTSEARCH_ADDRESS_RESULT_TYPE = "Adres";

    private MapContract.View mView;
    private Context mContext;

    private NetworkManager mNetworkManager = NetworkManager.get();
    /**
     * Set in getUserLocation and used again in onLocationChanged to unregister this listener after
     * the first fix.
     */
    LocationManager locationManager;

    /**
     * Wall-clock millis of the last successful location load; stays 0 until the first success.
     */
    private long mLastLocationUpdateTime;

    public MapPresenterImpl(final MapContract.View view, final Context context) {
        super(view, context);
        mView = view;
        mContext = context;
    }

    /**
     * Each run shows progress, starts an asynchronous request and reposts itself. The next run is
     * therefore scheduled a full interval after this request is sent, not after its response
     * arrives.
     */
    private Runnable mLoadLocations = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG,"inside mLoadLocations runnable");
            ProgressUtils.showProgressIfNeeded(mContext);
            getMapLocations();
            // trigger the action again after UPDATE_MAP_DISPLAY_INTERVAL
            mView.getHandler().postDelayed(this, ConstantUtils.UPDATE_MAP_DISPLAY_INTERVAL);
        }
    };

    /**
     * Same body as mLoadLocations. It is a separate instance, so cancelLoadLocations needs its own
     * removeCallbacks call to stop this chain.
     */
    private Runnable mLoadLocationsForceNow = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG,"inside mLoadLocationsForceNow runnable");
            ProgressUtils.showProgressIfNeeded(mContext);
            getMapLocations();
            // trigger the action again after UPDATE_MAP_DISPLAY_INTERVAL
            mView.getHandler().postDelayed(this, ConstantUtils.UPDATE_MAP_DISPLAY_INTERVAL);
        }
    };

    private Runnable mOpenSocket = new Runnable() {
        @Override
        public void run() {
            openSocket();
        }
    };

    /**
     * Token, selected item id and item type are read from Prefs on every call, so a changed
     * selection takes effect on the next poll.
     */
    private void getMapLocations() {
        mNetworkManager.getMapLocations(Prefs.getToken(mContext),
                Prefs.getSelectedItemId(mContext),
                Prefs.getSelectedItemType(mContext),
                mapLocationsCallback);
    }

    // those 3 methods are used to load map display and coordinates
    // used on first load and when map should be re drawn and zoomed in
    // do not use mLoadLocations or mLoadLocationsNow directly
    @Override
    public void loadLocationsImmediately(Boolean forceNow, Boolean reZoom) {
        // Cancelling first keeps a single polling chain alive; otherwise each call would add
        // another self-reposting chain and multiply requests.
        cancelLoadLocations();
        // The re-zoom flag is set on the view before the load is posted, so it is already in place
        // when the response arrives.
        if (reZoom) mView.setShouldReZoom(true);
        if (forceNow) {
            mView.getHandler().post(mLoadLocationsForceNow);
        } else {
            mView.getHandler().post(mLoadLocations);
        }
    }

    @Override
    public void loadLocationsDelayed(long delayMillis) {
        // Replaces any pending or repeating poll with one that starts after delayMillis. Socket
        // updates use this to push the next poll a full interval away.
        cancelLoadLocations();
        mView.getHandler().postDelayed(mLoadLocations, delayMillis);
    }

    @Override
    public void openSocketDelayed(long delayMillis) {
        // Does not cancel an earlier post; cancelOpenSocket removes pending opens.
        mView.getHandler().postDelayed(mOpenSocket, delayMillis);
    }

    @Override
    public void cancelLoadLocations() {
        mView.getHandler().removeCallbacks(mLoadLocations);
        mView.getHandler().removeCallbacks(mLoadLocationsForceNow);
    }

    @Override
    public void cancelOpenSocket() {
        mView.getHandler().removeCallbacks(mOpenSocket);
    }

    /**
     * Both branches hide the progress indicator. Only success stamps the update time and hands the
     * result list to the view.
     */
    private Callback<BaseResponse<ArrayList<MapLocation>>> mapLocationsCallback = new Callback<BaseResponse<ArrayList<MapLocation>>>() {
        @Override
        public void success(BaseResponse<ArrayList<MapLocation>> arrayListBaseResponse, Response response) {
            Log.d(TAG,"getMapLocations success");
            ProgressUtils.hideProgressIfNeeded();
            ArrayList<MapLocation> mapLocations = arrayListBaseResponse.getResult();
            setLastLocationUpdateTime();
            mView.onMapLocationsLoaded(mapLocations);
        }

        @Override
        public void failure(RetrofitError error) {
            Log.d(TAG,"error loading map display");
            ProgressUtils.hideProgressIfNeeded();
            mView.onPresenterError();
        }
    };

    private void setLastLocationUpdateTime() {
        Log.d(TAG,"LastLOcation time is set");
        mLastLocationUpdateTime = System.currentTimeMillis();
    }

    /**
     * Return last location update time.
     */
    private long getLastLocationUpdateTime() {
        Log.d(TAG,"LastLOcation time is get");
        return mLastLocationUpdateTime;
    }

    /**
     * Sends the visible map region to the search screen as a WKT polygon under the "bbox_extra"
     * extra.
     */
    public void prepareIntentForMapSearch(final GoogleMap map) {
        Log.d(TAG, "Map Settings clicked");
        Intent intent = new Intent(mContext, MapSearchActivity_.class);
        intent.putExtra("bbox_extra", getCurrentBoundingBox(map));
        mView.openMapSearch(intent);
    }

    @Override
    public void getUserLocation() {
        // Returns without doing anything if the system has no location service.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        // The hosting activity asks for permission and is given this method to run again
        // afterwards. mContext must be a BaseActivity here or the cast fails.
        if (!checkForLocationPermission()) {
            ((BaseActivity) mContext).requestPermissionsForLocation(this::getUserLocation);
            return;
        }
        // Getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Uses GPS when it is enabled and the network provider otherwise. A min time and distance
        // of 0 ask for every fix, and onLocationChanged unregisters after the first one, which
        // makes this a single request.
        if (!isGPSEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0, this);
        } else {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0,
                    0, this);
        }
    }

    //for current location
    public Boolean checkForLocationPermission() {
        // Returns true only when both coarse and fine location are granted.
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregistering on the first fix keeps getUserLocation one-shot.
        locationManager.removeUpdates(this);
        mView.onGPSLocationProvided(location);
    }

    /**
     * These empty overrides are required by LocationListener; provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void zoomToMapFastSearchResult(MapFastSearchResult mapFastSearchResult) {
        // Expects geometry in the form "POINT(lng lat)". For example, "POINT(29.0 41.0)" becomes
        // "29.0 41.0", giving lng 29.0 and lat 41.0. A null geometry leaves both null, and nothing
        // is zoomed.
        Double lat = null;
        Double lng = null;
        String coords = mapFastSearchResult.getmGeometry(); // POINT(x y)
        if (coords != null) {
            Log.d(TAG, coords);
            coords = coords.replace("POINT(", "");
            coords = coords.replace(")", "");
            String[] coordArray = coords.split(" ");
            Log.d(TAG, "Fast Search Coords: " + coordArray[0] + " - " + coordArray[1]);
            lat = Double.parseDouble(coordArray[1]);
            lng = Double.parseDouble(coordArray[0]);
        } else {
            Log.d(TAG, "fast search geom is null");
        }

        // Both values are non-null only when the geometry was present and parsed.
        if (lat != null & lng != null) {
            LatLng latLng = new LatLng(lat, lng);
            mView.zoomToFastSearchCoords(latLng);
        }
    }

    @Override
    public void filterMarkersWithNearbyDistance(Location location, Runnable zoomToLocationClusterBounds) {
        // filter markers farther than 100km
        // send marker inside or outside log
        ArrayList<Marker> updatedMarkerList = new ArrayList<>(getMarkerList());
        HashMap<Integer, Marker> updatedHashMap = new HashMap<>(getMarkerHashMap());

        for (Marker m : getMarkerList()) {
            // A Location with an empty provider, used only as a point for distanceTo.
            Location markerLocation = new Location("");
            markerLocation.setLatitude(m.getPosition().latitude);
            markerLocation.setLongitude(m.getPosition().longitude);
            // distanceTo returns metres, so 100000 is 100 km. A marker 150 km away is taken off
            // the map and out of both copies; one 40 km away stays.
            float distance = location.distanceTo(markerLocation);
            if (distance < 100000.0F) {
                Log.d(TAG, "marker is inside nearby distance with plate: " + ((MapLocation) m.getTag()).plate);
            } else {
                Log.d(TAG, "marker is outside nearby distance with plate: " + ((MapLocation) m.getTag()).plate);
                updatedMarkerList.remove(m);
                // The map copy is keyed by the muId from the marker's MapLocation tag.
                updatedHashMap.remove(((MapLocation) m.getTag()).muId);
                m.remove();
            }
        }
        // The filtered copies replace the shared collections before the callback runs, so any zoom
        // inside it sees only nearby markers.
        setMarkerList(updatedMarkerList);
        setMarkerHashMap(updatedHashMap);
        if (zoomToLocationClusterBounds != null)
            zoomToLocationClusterBounds.run();
    }

    private String getCurrentBoundingBox(GoogleMap googleMap) {
        // For southwest (lng 28, lat 40) and northeast (lng 30, lat 42) this yields "POLYGON((28.0
        // 40.0, 30.0 40.0, 30.0 42.0, 28.0 42.0, 28.0 40.0))".
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        // The visible area as a closed WKT ring, longitude before latitude.
        String sw = bounds.southwest.longitude + " " + bounds.southwest.latitude;
        return "POLYGON((" + sw + ", " + bounds.northeast.longitude + " " + bounds.southwest.latitude + ", "
                + bounds.northeast.longitude + " " + bounds.northeast.latitude + ", "
                + bounds.southwest.longitude + " " + bounds.northeast.latitude + ", " + sw + "))";
    }

    @Override
    public void openSocket() {
        // Socket refresh is marked inactive until a socket update actually moves a marker.
        mView.setSocketRefreshActive(false, false);
        super.openSocket();
    }

    @Override
    public void onSocketDisconnect() {
        mView.setSocketRefreshActive(false, false);
        super.onSocketDisconnect();
    }

    @Override
    protected void updateVehicleLocationOnMap(SocketVehicleData socketVehicleData) {
        // Skips the update when there are no markers. The work is posted to the view's handler,
        // where the polling runnables also run.
        if (getMarkerList() != null && getMarkerHashMap().size() > 0) {
            mView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Integer muId = socketVehicleData.muId;
                    // The marker is looked up by the vehicle's muId. A miss means the vehicle is
                    // not in the current marker set, and socket refresh is marked inactive.
                    Marker marker = getMarkerHashMap().get(muId);
                    if (marker != null) {
                        try {
                            LatLng newLatLng = new LatLng(socketVehicleData.latitude, socketVehicleData.longtitude);
                            // The socket direction is converted from radians to degrees for the
                            // icon angle.
                            float newAngle = (float) Math.toDegrees(socketVehicleData.direction);
                            Integer markerIgnitionState = socketVehicleData.state;
                            String plate = ((MapLocation) marker.getTag()).plate;
                            String vehicleLabel = ((MapLocation) marker.getTag()).vehicleLabel;
                            String driverName = ((MapLocation) marker.getTag()).driverName;
                            // A null stop duration becomes an empty string in the label.
                            String stopDuration = (((MapLocation) marker.getTag()).stopDuration != null) ? ((MapLocation) marker.getTag()).stopDuration.toString() : "";
                            String speed = socketVehicleData.speed.toString();
                            // Only a changed position triggers the animation and icon rebuild. It
                            // also marks socket refresh active and pushes the next poll a full
                            // interval out.
                            if (!marker.getPosition().equals(newLatLng)) {
                                animateMarker2(marker, newLatLng);
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(manageMarkerTag(vehicleLabel,
                                        plate, driverName, stopDuration, speed, markerIgnitionState, newAngle)));
                                Log.d(TAG, "Marker updated via socket");
                                mView.setSocketRefreshActive(true, false); // TODO deactivate mLoadLocations? keep a flag on presenter?
                                loadLocationsDelayed(ConstantUtils.UPDATE_MAP_DISPLAY_INTERVAL);
                            }
                        } catch (Exception e) {
                            // Any exception while building the update is logged and marks socket
                            // refresh inactive instead of leaving the handler.
                            Log.e(TAG, e.toString());
                            mView.setSocketRefreshActive(false, false);
                        }
                    } else {
                        Log.d(TAG, "Marker is null"); // TODO this means markerlist is changed
                        mView.setSocketRefreshActive(false, false);
                    }
                }
            });
        }
    }
}
