/*
 * Applies map base layers and traffic for map fragments, choosing between GoogleMap's built-in
 * types and custom tile overlays. applyMapTileType fetches Firebase Remote Config, then runs
 * FirebaseRemoteConfigFetchCallback, which updates requestGoogleSatelliteFromMt. Only after that
 * does ApplyMapTileTypeCallback read the flag to pick the layer. map and mPresenter are never
 * assigned here and must be set by a subclass before these methods run.
 */
package com.ixralin.fragments;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixralin.presenters.MapContract;
import com.ixralin.system.FiloturkApp;

public class BaseMapFragmant extends BaseFragment implements MapContract.GeneralView {

    private static final String TAG = "BaseMapFragment";

    protected GoogleMap map;
    protected MapContract.GeneralPresenter mPresenter;
    /**
     * Defaults to true, so until a fetch completes the satellite option is never replaced by the
     * hybrid map.
     */
    private Boolean requestGoogleSatelliteFromMt = true;
    /**
     * Holds the last overlay added so the next tile choice can remove it; it is set to null when a
     * built-in map type is applied.
     */
    protected TileOverlay tileOverlay;

    @Override
    public void applyMapTileType(int mapType) {
        Log.d(TAG, "Map Type is: " + mapType);

        fetchFirebaseRemoteConfig(new FirebaseRemoteConfigFetchCallback(), new ApplyMapTileTypeCallback(mapType));
    }

    @Override
    public void applyShowTraffic(boolean show) {
        map.setTrafficEnabled(show);
    }

    protected TileProvider getIxralinTileProvider(){
        return mPresenter.getIxralinTileProvider();
    }

    protected TileProvider getOsmTileProvider(){
        return mPresenter.getOsmTileProvider();
    }

    protected TileProvider getGoogleSatelliteTileProvider(){
        return mPresenter.getGoogleSatelliteTileProvider();
    }

    protected void clearMap(Runnable onComplete) {
        // With no map yet, nothing is cleared and onComplete is skipped as well.
        if(map != null) {
            map.clear();
            if(onComplete != null) {
                onComplete.run();
            }
        }
    }

    private void fetchFirebaseRemoteConfig(Runnable configCallback, Runnable tileTypeCallback) {
        // Remote config is fetched with a 60-second cache expiration; both callbacks run even if
        // the fetch fails, using the last activated values.
        // Fetched values only take effect after activate, so the callbacks wait for it.
        FiloturkApp.getInstance().getFirebaseRemoteConfig().fetch(60)
                .onSuccessTask(fetched -> FiloturkApp.getInstance().getFirebaseRemoteConfig().activate())
                .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch Succeeded");
                        } else {
                            Log.d(TAG, "Fetch Failed");
                        }
                        // The config callback runs first so the flag it updates is current when
                        // the tile callback reads it.
                        if(configCallback != null) {
                            configCallback.run();
                        }

                        if(tileTypeCallback != null) {
                            tileTypeCallback.run();
                        }
                    }
                });
    }

    private class FirebaseRemoteConfigFetchCallback implements Runnable {

        private static final String REQUEST_GOOGLE_SATELLITE_TILE_FROM_MT = "request_google_satellite_tile_from_mt";

        @Override
        public void run() {
            // getBoolean returns the activated value, or false when the key has no value or
            // default.
            Boolean requestFromMt = FiloturkApp.getInstance().getFirebaseRemoteConfig().getBoolean(REQUEST_GOOGLE_SATELLITE_TILE_FROM_MT);
            Log.d(TAG, "requestFromMt is: " + requestFromMt);

            requestGoogleSatelliteFromMt = requestFromMt;
        }
    }

    private class ApplyMapTileTypeCallback implements Runnable {

        /**
         * Not final: run may replace it with MAP_TYPE_HYBRID. Each applyMapTileType call builds a
         * fresh instance, so the change never carries over.
         */
        private int mapType;

        public ApplyMapTileTypeCallback(int mapType) {
            this.mapType = mapType;
        }

        @Override
        public void run() {
            Log.d(TAG, "requestGoogleSatelliteFromMt is: " + String.valueOf(requestGoogleSatelliteFromMt));
            // 97: google satellite tiles; fall back to the built-in hybrid map
            if(!requestGoogleSatelliteFromMt && mapType == MapSettingsFragment.MAP_OPTION_GOOGLE_SATELLITE) {
                mapType = GoogleMap.MAP_TYPE_HYBRID;
            }

            // Codes below 10 go straight to setMapType as GoogleMap built-in types; the overlay is
            // removed first so it cannot cover them.
            if (mapType < 10) {
                if (tileOverlay != null) {
                    tileOverlay.remove();
                    tileOverlay = null;

                }

                map.setMapType(mapType);
            } else {
                Log.d(TAG, "inside non-google maps");
                // MAP_TYPE_NONE hides the built-in base map so only the tile overlay added below
                // is drawn.
                map.setMapType(GoogleMap.MAP_TYPE_NONE);

                if (tileOverlay != null) {
                    tileOverlay.remove();
                }

                // A code of 10 or more that matches none of these options leaves the map blank.
                if (mapType == MapSettingsFragment.MAP_OPTION_NEWMOBILIZ) {
                    Log.d(TAG, "inside ixralin maps");
                    tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(getIxralinTileProvider()));
                } else if (mapType == MapSettingsFragment.MAP_OPTION_OSM) {
                    Log.d(TAG, "inside osm maps");
                    tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(getOsmTileProvider()));
                } else if (mapType == MapSettingsFragment.MAP_OPTION_GOOGLE_SATELLITE){
                    tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(getGoogleSatelliteTileProvider()));
                }
            }
        }
    }
}
