/*
 * Defines the contract for a vehicle details screen. The presenter loads the vehicle's state,
 * controls, location, location detail, notifications, CAN bus data, tree summary, valet mode and
 * property, and hands each result to a matching View callback such as onVehicleStateLoaded or
 * onLocationDetailLoaded. The View supplies the vehicle id, token, zoom level, a Handler and the
 * checked state of each output control.
 */
package com.ixralin.presenters;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.ixralin.pojos.CommandStates;
import com.ixralin.pojos.MapEventPopupDynamicSensorData;
import com.ixralin.pojos.MapLocation;
import com.ixralin.pojos.MapLocationDetail;
import com.ixralin.pojos.VehicleIoControlsResponse;
import com.ixralin.pojos.VehicleNotification;
import com.ixralin.pojos.VehicleProperty;
import com.ixralin.pojos.VehicleState;
import com.ixralin.pojos.VehicleTreeSummary;

import java.util.List;
import java.util.Map;

public interface VehicleDetailsPresenter extends MapContract.GeneralPresenter {
    String getTemperature();

    Double getCanbusSpeed();

    Double getCanbusAvgSpeed();

    Double getCanbusEngineRPM();

    Double getCanbusAvgRpm();

    Double getCanbusHeat();

    Double getCanbusOdometer();

    Integer getCanbus();

    Map<String, Double> getCanbusFuel();

    Double getCanbusAvgFuel();

    /**
     * Returns nothing itself; the View pairs it with the onVehicleCanbusLoaded and
     * onVehicleCanbusLoadError callbacks.
     */
    void getVehicleCanbus();

    void sendValetModeState(Boolean enable);

    List<MapEventPopupDynamicSensorData> getDynamicSensorDataList();


    /**
     * The five output controls passed to updateControl and IsOutputControlInProgress; each has a
     * matching is...Checked method on the View.
     */
    enum StateType {
        Siren,
        Emergency,
        Immobilizer,
        SlowlyStopTheVehicle,
        ExternalLights
    }

    interface View extends MapContract.GeneralView {

        void onVehicleStateLoaded(VehicleState vehicleState);

        boolean isSirenChecked();

        boolean isEmergencyChecked();

        boolean isImmobilizerChecked();

        boolean isSlowlyStopTheVehicleChecked();

        boolean isExternalLightsChecked();

        void checkValetMode(Boolean enable);

        Handler getHandler();

        void onControlsLoaded(VehicleIoControlsResponse vehicleIoControlsResponse);

        void onVehicleCanbusLoaded();

        void onVehicleCanbusLoadError();

        void onNotificationsLoaded(List<VehicleNotification> notificationList);

        double getZoomLevel();

        void onVehicleLocationLoaded(MapLocation mapLocation);

        void setMapCenter(LatLng latLng);

        void onValetModeLoaded(Boolean state);

        void onVehicleSummaryLoaded(VehicleTreeSummary vehicleTreeSummary);

        int getVehicleId();

        void setSocketRefreshActive(Boolean status, Boolean isRefreshedWithSocket);

        void refreshData();

        void onMapEventPopupLoaded();

        void onMapEventPopupLoadError();

        void loadDataDelayed();

        void onLocationDetailLoaded(MapLocationDetail mapLocationDetail);

        void onLocationDetailLoadError();

        void onError();

        String getToken();

        void onGetVehicleProperty(VehicleProperty vehicleProperty);
    }

    void syncVehicleState();

    void loadVehicleTreeSummary();

    void loadControls();

    void loadVehicleState();

    /**
     * Takes the control to change and the checked state requested for it.
     */
    void updateControl(StateType stateType, boolean checked);

    void loadVehicleLocation();

    void getLocationDetail();

    void loadNotifications();

    void getVehicleProperty(long vehicleId);

    void getVehicleValetModeStatus();

    /**
     * Reports whether the given control has a command under way, judged from the supplied
     * CommandStates.
     */
    boolean IsOutputControlInProgress(CommandStates commandState, StateType stateType);

}
