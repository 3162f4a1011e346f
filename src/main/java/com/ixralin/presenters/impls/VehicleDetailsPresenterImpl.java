/*
 * Extends the shared map presenter with the vehicle details screen's requests. Each request sends
 * the view's token and vehicle id (getVehicleProperty takes its id as an argument) and passes the
 * answer to a matching view callback. Most loads go through ViewCallback, which forwards the
 * result and turns a transport failure into onError. The CAN bus, location detail and sensor data
 * loads use plain callbacks with their own error methods. CAN bus values and sensor readings are
 * stored in fields, which the view reads through getters after the loaded callback fires. Socket
 * pushes are filtered to this vehicle and handled on the view's handler.
 */
package com.ixralin.presenters.impls;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.CommandStates;
import com.ixralin.pojos.MapEventPopupDynamicSensorData;
import com.ixralin.pojos.MapLocation;
import com.ixralin.pojos.MapLocationDetail;
import com.ixralin.pojos.VehicleIoControlsResponse;
import com.ixralin.pojos.VehicleNotification;
import com.ixralin.pojos.VehicleProperty;
import com.ixralin.pojos.VehicleState;
import com.ixralin.pojos.VehicleTreeSummary;
import com.ixralin.presenters.VehicleDetailsPresenter;
import com.ixralin.socket.SocketVehicleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Presenter for the vehicle details screen: each load asks the backend for one part of the
 * vehicle and hands the answer to the view; socket pushes for the vehicle move its marker and
 * refresh the screen.
 */
public class VehicleDetailsPresenterImpl extends MapGeneralPresenterImpl implements VehicleDetailsPresenter {
    private static final String TAG = "VehicleDetailsPrImpl";

    /**
     * Typed as the details view, so the screen's own callbacks can be reached; the same object is
     * also passed to the superclass.
     */
    private VehicleDetailsPresenter.View mView;
    private NetworkManager mNetworkManager = NetworkManager.get();

    /**
     * The CAN bus fields stay null until getVehicleCanbus succeeds. A key that is missing or JSON
     * null in a later answer sets its field back to null.
     */
    private Double mCanbusSpeed;
    private Double mCanbusAvgSpeed;
    private Double mCanbusEngineRPM;
    private Double mCanbusAvgRpm;
    private Double mCanbusHeat;
    private Double mCanbusOdometer;
    /**
     * Read with getAsInt when the "canbus" key is present, otherwise null.
     */
    private Integer mCanbus;
    private Map<String, Double> mCanbusFuel;
    private Double mCanbusAvgFuel;
    /**
     * Display text, or null when the last answer had no temperature.
     */
    private String mTemperature;
    /**
     * Starts empty, so the getter does not return null before the first load; a failed load resets
     * it to empty.
     */
    private List<MapEventPopupDynamicSensorData> mDynamicSensorDataList = new ArrayList<>();

    public VehicleDetailsPresenterImpl(VehicleDetailsPresenter.View view, Context context) {
        super(view, context);
        mView = view;
    }

    /**
     * A callback that hands a successful answer's result to onResult and reports failures with
     * onError.
     */
    private abstract class ViewCallback<T> implements Callback<BaseResponse<T>> {
        /**
         * Called with response.getResult() for every answer that arrives, null included.
         */
        abstract void onResult(T result);

        @Override
        public void success(BaseResponse<T> response, Response raw) {
            onResult(response.getResult());
        }

        @Override
        public void failure(RetrofitError error) {
            // Only the message is logged; every ViewCallback failure ends in the view's single
            // onError.
            Log.d(TAG, "request failed: " + error.getMessage());
            mView.onError();
        }
    }

    /**
     * One shared instance, since loadVehicleState and syncVehicleState both end in
     * onVehicleStateLoaded.
     */
    private final ViewCallback<VehicleState> mVehicleStateCallback = new ViewCallback<VehicleState>() {
        @Override
        void onResult(VehicleState result) {
            mView.onVehicleStateLoaded(result);
        }
    };

    @Override
    public void loadVehicleState() {
        mNetworkManager.getVehicleState(mView.getToken(), mView.getVehicleId(), mVehicleStateCallback);
    }

    @Override
    public void syncVehicleState() {
        mNetworkManager.syncVehicleState(mView.getToken(), mView.getVehicleId(), mVehicleStateCallback);
    }

    @Override
    public void loadControls() {
        mNetworkManager.getVehicleIoControls(mView.getToken(), mView.getVehicleId(), new ViewCallback<VehicleIoControlsResponse>() {
            @Override
            void onResult(VehicleIoControlsResponse result) {
                mView.onControlsLoaded(result);
            }
        });
    }

    @Override
    public void updateControl(StateType stateType, boolean checked) {
        // Either way the controls are read again, so the switches show the vehicle's state and
        // the command in progress, not what the user tapped.
        mNetworkManager.sendOutputCommand(mView.getToken(), mView.getVehicleId(), stateType.name(), checked,
                new ViewCallback<CommandStates>() {
                    @Override
                    void onResult(CommandStates result) {
                        loadControls();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The base failure reports onError before the reload.
                        super.failure(error);
                        loadControls();
                    }
                });
    }

    @Override
    public boolean IsOutputControlInProgress(CommandStates commandState, StateType stateType) {
        // No command state means nothing is in progress.
        if (commandState == null) {
            return false;
        }
        // Each StateType maps to its own CommandStates flag; any other constant counts as not in
        // progress.
        switch (stateType) {
            case Siren:
                return commandState.isSiren();
            case Emergency:
                return commandState.isEmergency();
            case Immobilizer:
                return commandState.isImmobilizer();
            case SlowlyStopTheVehicle:
                return commandState.isSlowlyStopTheVehicle();
            case ExternalLights:
                return commandState.isExternalLights();
            default:
                return false;
        }
    }

    @Override
    public void getVehicleValetModeStatus() {
        mNetworkManager.getValetModeStatus(mView.getToken(), mView.getVehicleId(), new ViewCallback<Boolean>() {
            @Override
            void onResult(Boolean result) {
                mView.onValetModeLoaded(result);
            }
        });
    }

    @Override
    public void sendValetModeState(final Boolean enable) {
        mNetworkManager.sendValetModeState(mView.getToken(), mView.getVehicleId(), enable, new ViewCallback<Boolean>() {
            @Override
            void onResult(Boolean result) {
                // The switch follows the server's answer, which may differ from enable.
                mView.checkValetMode(result);
            }

            @Override
            public void failure(RetrofitError error) {
                // The switch goes back to where it was before the user tapped it.
                mView.checkValetMode(!enable);
                super.failure(error);
            }
        });
    }

    @Override
    public void getVehicleCanbus() {
        mNetworkManager.getVehicleCanbus(mView.getToken(), mView.getVehicleId(), new Callback<BaseResponse<JsonObject>>() {
            @Override
            public void success(BaseResponse<JsonObject> response, Response raw) {
                // Each numeric key is read with getDouble, so a missing or JSON null value gives
                // null instead of an exception.
                JsonObject canbus = response.getResult();
                mCanbusSpeed = getDouble(canbus, "speed");
                mCanbusAvgSpeed = getDouble(canbus, "avgSpeed");
                mCanbusEngineRPM = getDouble(canbus, "engineRpm");
                mCanbusAvgRpm = getDouble(canbus, "avgRpm");
                mCanbusHeat = getDouble(canbus, "heat");
                mCanbusOdometer = getDouble(canbus, "odometer");
                mCanbusAvgFuel = getDouble(canbus, "avgFuel");
                // Only the key's presence is checked before reading it as an int.
                mCanbus = canbus.has("canbus") ? canbus.get("canbus").getAsInt() : null;
                Double temperature = getDouble(canbus, "temperature");
                // Locale.US keeps a dot as the decimal separator; for example, 21.46 formats as
                // "21.5 °C".
                mTemperature = temperature == null ? null : String.format(Locale.US, "%.1f °C", temperature);
                // A fresh map on every load, so fuel entries from an earlier answer never linger;
                // each name under "fuel" becomes a key, so {"tank1": 40} gives tank1 → 40.0.
                mCanbusFuel = new HashMap<>();
                if (canbus.has("fuel")) {
                    for (Map.Entry<String, JsonElement> fuel : canbus.getAsJsonObject("fuel").entrySet()) {
                        mCanbusFuel.put(fuel.getKey(), fuel.getValue().getAsDouble());
                    }
                }
                // The view is told only after all fields are set, so its getters see values from
                // this one answer.
                mView.onVehicleCanbusLoaded();
            }

            @Override
            public void failure(RetrofitError error) {
                // CAN bus failures have their own callback and leave the earlier values in place.
                mView.onVehicleCanbusLoadError();
            }
        });
    }

    private static Double getDouble(JsonObject object, String key) {
        // Returns null for an absent key or JSON null; a value that is not a number still throws
        // from getAsDouble.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsDouble() : null;
    }

    @Override
    public String getTemperature() {
        return mTemperature;
    }

    @Override
    public Double getCanbusSpeed() {
        return mCanbusSpeed;
    }

    @Override
    public Double getCanbusAvgSpeed() {
        return mCanbusAvgSpeed;
    }

    @Override
    public Double getCanbusEngineRPM() {
        return mCanbusEngineRPM;
    }

    @Override
    public Double getCanbusAvgRpm() {
        return mCanbusAvgRpm;
    }

    @Override
    public Double getCanbusHeat() {
        return mCanbusHeat;
    }

    @Override
    public Double getCanbusOdometer() {
        return mCanbusOdometer;
    }

    @Override
    public Integer getCanbus() {
        return mCanbus;
    }

    @Override
    public Map<String, Double> getCanbusFuel() {
        // Null until the first successful CAN bus load, then a map that may be empty.
        return mCanbusFuel;
    }

    @Override
    public Double getCanbusAvgFuel() {
        return mCanbusAvgFuel;
    }

    @Override
    public void loadNotifications() {
        mNetworkManager.getVehicleNotifications(mView.getToken(), mView.getVehicleId(), new ViewCallback<List<VehicleNotification>>() {
            @Override
            void onResult(List<VehicleNotification> result) {
                mView.onNotificationsLoaded(result);
            }
        });
    }

    @Override
    public void loadVehicleLocation() {
        mNetworkManager.getVehicleLocation(mView.getToken(), mView.getVehicleId(), new ViewCallback<MapLocation>() {
            @Override
            void onResult(MapLocation result) {
                mView.onVehicleLocationLoaded(result);
                // Besides passing the location to the view, the map is centred on it.
                mView.setMapCenter(new LatLng(result.latitude, result.longitude));
            }
        });
    }

    /**
     * Loads the address at the vehicle's last location, then the sensor readings of that event.
     */
    @Override
    public void getLocationDetail() {
        mNetworkManager.getLocationDetail(mView.getToken(), mView.getVehicleId(), new Callback<BaseResponse<MapLocationDetail>>() {
            @Override
            public void success(BaseResponse<MapLocationDetail> response, Response raw) {
                mView.onLocationDetailLoaded(response.getResult());
                // Sensor data is requested only after the detail arrives, so a failed detail load
                // skips it.
                loadDynamicSensorData();
            }

            @Override
            public void failure(RetrofitError error) {
                mView.onLocationDetailLoadError();
            }
        });
    }

    private void loadDynamicSensorData() {
        mNetworkManager.getDynamicSensorData(mView.getToken(), mView.getVehicleId(),
                new Callback<BaseResponse<List<MapEventPopupDynamicSensorData>>>() {
                    @Override
                    public void success(BaseResponse<List<MapEventPopupDynamicSensorData>> response, Response raw) {
                        // The list is replaced by the server result as given.
                        mDynamicSensorDataList = response.getResult();
                        mView.onMapEventPopupLoaded();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Emptied so the popup doesn't show readings from an earlier event.
                        mDynamicSensorDataList = new ArrayList<>();
                        mView.onMapEventPopupLoadError();
                    }
                });
    }

    @Override
    public List<MapEventPopupDynamicSensorData> getDynamicSensorDataList() {
        return mDynamicSensorDataList;
    }

    @Override
    public void getVehicleProperty(long vehicleId) {
        // Uses the vehicleId argument, not the view's id, so any vehicle's property can be loaded.
        mNetworkManager.getVehicleProperty(mView.getToken(), vehicleId, new ViewCallback<VehicleProperty>() {
            @Override
            void onResult(VehicleProperty result) {
                mView.onGetVehicleProperty(result);
            }
        });
    }

    @Override
    public void loadVehicleTreeSummary() {
        mNetworkManager.getVehicleTreeSummary(mView.getToken(), mView.getVehicleId(), new ViewCallback<VehicleTreeSummary>() {
            @Override
            void onResult(VehicleTreeSummary result) {
                mView.onVehicleSummaryLoaded(result);
            }
        });
    }

    @Override
    public void openSocket() {
        // Socket refresh counts as active only once a push for this vehicle has arrived.
        mView.setSocketRefreshActive(false, false);
        super.openSocket();
    }

    @Override
    public void onSocketDisconnect() {
        // The socket indicator is turned off before the base class handles the disconnect.
        mView.setSocketRefreshActive(false, false);
        super.onSocketDisconnect();
    }

    /**
     * A push for this vehicle moves its marker and refreshes the screen now; the next poll is put
     * off by a full interval.
     */
    @Override
    protected void updateVehicleLocationOnMap(final SocketVehicleData socketVehicleData) {
        // Pushes without a muId, or for another vehicle, are ignored.
        if (socketVehicleData.muId == null || socketVehicleData.muId != mView.getVehicleId()) {
            return;
        }
        // Posted to the view's handler because socket callbacks arrive on socket.io's event
        // thread, while the marker and views are touched on the handler's thread.
        mView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Marker marker = getMarkerHashMap().get(socketVehicleData.muId);
                // With no marker for this vehicle yet, only the screen refresh happens.
                if (marker != null) {
                    animateMarker2(marker, new LatLng(socketVehicleData.latitude, socketVehicleData.longtitude));
                }
                mView.setSocketRefreshActive(true, true);
                mView.refreshData();
                // refreshData runs first, then loadDataDelayed restarts the polling timer from
                // this moment.
                mView.loadDataDelayed();
            }
        });
    }
}
