package com.ixralin.presenters;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Presenter for the vehicle list: it stores the server's vehicles in the VehicleModel table and
 * tells the view when the table holds the new list.
 */
public interface FleetTrackingPresenter {

    /**
     * Loads the vehicles of the selected organization, group or vehicle.
     */
    void loadFleetTracking(String token, String type, int id);

    /**
     * Loads the vehicles within the view's nearby distance of the view's location.
     */
    void loadNearbyVehicles(String token);

    /**
     * The presenter reads location, distance and the content resolver from the view, so these must
     * be ready before loading starts.
     */
    interface View extends ErrorView {
        Context getContext();

        void showProgressBar(boolean visible);

        double getLat();

        double getLng();

        /** In km. */
        int getNearbyDistance();

        ContentResolver getContentResolver();

        /**
         * Called once the VehicleModel table holds the new list.
         */
        void onVehiclesLoaded();

        void onNearbyVehiclesLoaded();

        void showMessage(String message);
    }
}
