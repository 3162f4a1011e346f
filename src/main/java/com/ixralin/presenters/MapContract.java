/*
 * Declares the view and presenter interfaces of the map screens in two layers. GeneralView and
 * GeneralPresenter hold what any map needs: tile type and traffic display, marker collections,
 * tile providers and the socket. View and Presenter extend them for the live vehicle map. A
 * presenter drives its view through these callbacks, for example passing loaded locations to
 * onMapLocationsLoaded or a failure to onPresenterError. Markers are held both as a list and as a
 * map keyed by Integer, and the presenter has setters for both.
 */
package com.ixralin.presenters;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.ixralin.pojos.MapFastSearchResult;
import com.ixralin.pojos.MapLocation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contract of the map screens: the general part (markers, tiles, socket) that every map shares,
 * and the live vehicle map built on it.
 */
public interface MapContract {

    interface GeneralView {

        void applyMapTileType(int mapType);

        void applyShowTraffic(boolean show);
    }

    interface View extends GeneralView {

        /**
         * Polling, socket opening and socket marker moves are posted on this handler.
         */
        Handler getHandler();

        void setShouldReZoom(boolean shouldReZoom);

        void onMapLocationsLoaded(ArrayList<MapLocation> mapLocations);

        void onPresenterError();

        void openMapSearch(Intent intent);

        void onGPSLocationProvided(Location location);

        void zoomToFastSearchCoords(LatLng latLng);

        /**
         * Both arguments are Boolean objects. VehicleDetailsPresenterImpl passes (false, false)
         * when the socket opens or drops, and (true, true) once a push for its vehicle arrives.
         */
        void setSocketRefreshActive(Boolean status, Boolean isRefreshedWithSocket);
    }

    interface GeneralPresenter {

        MarkerOptions createMarkerOptions(MapLocation mapLocation, Boolean useTag);

        void addMarkerToCollections(Marker marker);

        void clearMarkerCollections();

        ArrayList<Marker> getMarkerList();

        /**
         * Keyed by Integer; VehicleDetailsPresenterImpl looks markers up here by the socket data's
         * muId.
         */
        HashMap<Integer, Marker> getMarkerHashMap();

        void setMarkerList(ArrayList<Marker> markerList);

        void setMarkerHashMap(HashMap<Integer, Marker> markerHashMap);

        void openSocket();

        void socketMuUnregister();

        TileProvider getIxralinTileProvider();

        TileProvider getOsmTileProvider();

        TileProvider getGoogleSatelliteTileProvider();

        /**
         * Reads the saved tile type and traffic flag and applies them to the view.
         */
        void getMapTileType();
    }

    interface Presenter extends GeneralPresenter {

        void loadLocationsImmediately(Boolean forceNow, Boolean reZoom);

        void loadLocationsDelayed(long delayMillis);

        void openSocketDelayed(long delayMillis);

        void cancelLoadLocations();

        void cancelOpenSocket();

        void prepareIntentForMapSearch(GoogleMap map);

        void getUserLocation();

        void zoomToMapFastSearchResult(MapFastSearchResult mapFastSearchResult);

        void filterMarkersWithNearbyDistance(Location location, Runnable zoomToLocationClusterBounds);
    }
}
