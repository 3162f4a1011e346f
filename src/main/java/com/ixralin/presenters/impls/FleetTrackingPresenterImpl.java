/*
 * Asks the network layer for either the fleet tracking list or the vehicles near the view's
 * position, and routes both answers through VehiclesCallback. The two requests differ only in
 * which view callback they end with. On success, the vehicle rows behind the content provider are
 * replaced wholesale by the new list and then the view is told. When the server refuses or returns
 * no result, the progress bar is hidden and the server message is shown. On a transport failure,
 * the error is logged, recorded in Crashlytics and reported with onError. Each request starts by
 * showing the progress bar.
 */
package com.ixralin.presenters.impls;

import android.content.ContentValues;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixralin.data.AppDatabase;
import com.ixralin.data.VehicleModel;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.Vehicle;
import com.ixralin.presenters.FleetTrackingPresenter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Fetches vehicle lists and replaces the rows of the VehicleModel table with them, so that the
 * view's cursor loader shows the new list.
 */
public class FleetTrackingPresenterImpl implements FleetTrackingPresenter {

    private static final String TAG = "FleetTrackingPrImpl";

    private final View mView;
    private final NetworkManager mNetworkManager = NetworkManager.get();

    public FleetTrackingPresenterImpl(View view) {
        mView = view;
    }

    @Override
    public void loadFleetTracking(String token, String type, int id) {
        mView.showProgressBar(true);
        mNetworkManager.getFleetTracking(token, type, id, new VehiclesCallback(false));
    }

    @Override
    public void loadNearbyVehicles(String token) {
        mView.showProgressBar(true);
        // Latitude, longitude and radius are read from the view at call time, so they must be
        // current before this is called.
        mNetworkManager.getNearbyVehicles(token, mView.getLat(), mView.getLng(), mView.getNearbyDistance(),
                new VehiclesCallback(true));
    }

    /**
     * Deletes every stored vehicle, then inserts the given ones in one bulk insert, sorted by plate
     * (Vehicle.compareTo): the provider's query keeps that insertion order.
     */
    private void replaceVehicles(List<Vehicle> vehicles) {
        // Sorting is in place, so the response's own list is reordered too.
        Collections.sort(vehicles);
        ModelAdapter<VehicleModel> adapter = FlowManager.getModelAdapter(VehicleModel.class);
        // One ContentValues per vehicle, filled by the DBFlow adapter with the columns an insert
        // of that VehicleModel would write.
        ContentValues[] rows = new ContentValues[vehicles.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            adapter.bindToInsertValues(rows[i], vehicles.get(i).generateVehicleModel());
        }
        // The delete runs before the insert so no old vehicle survives; an empty list leaves the
        // table empty, because bulkInsert then gets a zero-length array.
        mView.getContentResolver().delete(AppDatabase.VehicleModel.CONTENT_URI, null, null);
        mView.getContentResolver().bulkInsert(AppDatabase.VehicleModel.CONTENT_URI, rows);
    }

    private class VehiclesCallback implements Callback<BaseResponse<List<Vehicle>>> {

        /**
         * True for the nearby query; it picks onNearbyVehiclesLoaded over onVehiclesLoaded.
         */
        private final boolean mNearby;

        VehiclesCallback(boolean nearby) {
            mNearby = nearby;
        }

        @Override
        public void success(BaseResponse<List<Vehicle>> res, Response response) {
            // An answer that arrives but reports failure or carries no result leaves the stored
            // vehicles untouched.
            if (!res.isSuccess() || res.getResult() == null) {
                mView.showProgressBar(false);
                mView.showMessage(res.getMessage());
                return;
            }
            replaceVehicles(res.getResult());
            if (mNearby) {
                mView.onNearbyVehiclesLoaded();
            } else {
                mView.onVehiclesLoaded();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.tag(TAG).e(error, "vehicles not loaded");
            FirebaseCrashlytics.getInstance().recordException(error);
            mView.showProgressBar(false);
            mView.onError();
        }
    }
}
