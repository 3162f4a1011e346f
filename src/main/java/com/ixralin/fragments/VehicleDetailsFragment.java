/*
 * Acts as the View half of VehicleDetailsPresenter. onViewCreated binds the views, creates the
 * presenter and the map, and asks once for the property and tree summary. onResume starts
 * refreshData, which asks the presenter for everything else and reschedules itself on a
 * main-looper handler until onPause removes it. Results come back through the on...Loaded
 * callbacks, and each returns early once the view is gone. The five output switches carry their
 * StateType as a tag so one listener serves them all. Programmatic updates detach listeners so
 * they send no command. The first drawn location opens the socket; onStop closes it and allows a
 * reopen.
 */
package com.ixralin.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixralin.R;
import com.ixralin.pojos.MapEventPopupDynamicSensorData;
import com.ixralin.pojos.MapLocation;
import com.ixralin.pojos.MapLocationDetail;
import com.ixralin.pojos.VehicleIoControlsResponse;
import com.ixralin.pojos.VehicleNotification;
import com.ixralin.pojos.VehicleProperty;
import com.ixralin.pojos.VehicleState;
import com.ixralin.pojos.VehicleTreeSummary;
import com.ixralin.presenters.VehicleDetailsPresenter;
import com.ixralin.presenters.VehicleDetailsPresenter.StateType;
import com.ixralin.presenters.impls.VehicleDetailsPresenterImpl;
import com.ixralin.utils.ConstantUtils;
import com.ixralin.utils.DateUtils;
import com.ixralin.utils.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The details of one vehicle: its state, output controls, valet mode, CAN bus values, location on
 * the map with its detail, notifications, property and place in the tree. Reloaded every
 * UPDATE_MAP_DISPLAY_INTERVAL while shown, and at once when the socket reports the vehicle.
 */
public class VehicleDetailsFragment extends BaseMapFragmant implements VehicleDetailsPresenter.View {

    private static final String TAG = "VehicleDetailsFragment";
    private static final String ARG_VEHICLE_ID = "vehicle_id";
    /**
     * Used as the zoom before the map exists and as the lower bound that getZoomLevel never goes
     * below.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 15f;

    TextView tvSocketRefresh, tvStateInfo, tvIgnition, tvSpeed, tvDriverName, tvLastSignalTime, tvTreeSummary,
            tvProperty, tvCanbus, tvLocationDetail, tvSensors;
    SwitchCompat swSiren, swEmergency, swImmobilizer, swSlowlyStopTheVehicle, swExternalLights, swValetMode;
    LinearLayout llNotifications;

    /**
     * The same object is also stored in the base class's mPresenter, so base map code and this
     * class share one presenter.
     */
    private VehicleDetailsPresenter mDetailsPresenter;
    /**
     * Bound to the main looper so posted runnables touch views on the UI thread even when posted
     * from another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks can find and cancel the pending refresh.
     */
    private final Runnable mRefreshData = this::refreshData;
    private MapLocation mMapLocation;
    /**
     * Set when the socket is opened for the first drawn location and cleared in onStop, so the
     * socket opens at most once per start.
     */
    private boolean mSocketOpened;

    /**
     * Shared by all five output switches; the StateType tag set in bindControl tells the presenter
     * which output to change.
     */
    private final CompoundButton.OnCheckedChangeListener mControlListener = (button, isChecked) -> {
        // Disabled until the controls are read again after the command.
        button.setEnabled(false);
        // The cast relies on bindControl having tagged every switch that gets this listener.
        mDetailsPresenter.updateControl((StateType) button.getTag(), isChecked);
    };

    /**
     * Unlike the output switches, the valet switch is not disabled while its command is sent.
     */
    private final CompoundButton.OnCheckedChangeListener mValetModeListener =
            (button, isChecked) -> mDetailsPresenter.sendValetModeState(isChecked);

    /**
     * The id goes into the arguments so it survives recreation; getVehicleId reads it back from
     * there.
     */
    public static VehicleDetailsFragment newInstance(int vehicleId) {
        VehicleDetailsFragment fragment = new VehicleDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_VEHICLE_ID, vehicleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSocketRefresh = view.findViewById(R.id.tvSocketRefresh);
        tvStateInfo = view.findViewById(R.id.tvStateInfo);
        tvIgnition = view.findViewById(R.id.tvIgnition);
        tvSpeed = view.findViewById(R.id.tvSpeed);
        tvDriverName = view.findViewById(R.id.tvDriverName);
        tvLastSignalTime = view.findViewById(R.id.tvLastSignalTime);
        tvTreeSummary = view.findViewById(R.id.tvTreeSummary);
        tvProperty = view.findViewById(R.id.tvProperty);
        tvCanbus = view.findViewById(R.id.tvCanbus);
        tvLocationDetail = view.findViewById(R.id.tvLocationDetail);
        tvSensors = view.findViewById(R.id.tvSensors);
        llNotifications = view.findViewById(R.id.llNotifications);
        swSiren = bindControl(view, R.id.swSiren, StateType.Siren);
        swEmergency = bindControl(view, R.id.swEmergency, StateType.Emergency);
        swImmobilizer = bindControl(view, R.id.swImmobilizer, StateType.Immobilizer);
        swSlowlyStopTheVehicle = bindControl(view, R.id.swSlowlyStopTheVehicle, StateType.SlowlyStopTheVehicle);
        swExternalLights = bindControl(view, R.id.swExternalLights, StateType.ExternalLights);
        swValetMode = view.findViewById(R.id.swValetMode);
        // Hidden until onValetModeLoaded gets a non-null state.
        swValetMode.setVisibility(View.GONE);
        view.findViewById(R.id.btnSyncState).setOnClickListener(v -> mDetailsPresenter.syncVehicleState());

        // Created after the switches are bound; their listeners use it only on user taps, which
        // cannot come earlier.
        mDetailsPresenter = new VehicleDetailsPresenterImpl(this, mActivity);
        mPresenter = mDetailsPresenter;
        // A map fragment restored by the child FragmentManager after recreation is reused.
        // Otherwise a new one is added with commitNow so it is attached before getMapAsync.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapContainer);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this::onMapReady);

        // Property and tree summary load once per view; everything else reloads in refreshData.
        mDetailsPresenter.getVehicleProperty(getVehicleId());
        mDetailsPresenter.loadVehicleTreeSummary();
    }

    private SwitchCompat bindControl(View view, int id, StateType stateType) {
        SwitchCompat control = view.findViewById(id);
        control.setTag(stateType);
        control.setOnCheckedChangeListener(mControlListener);
        return control;
    }

    /**
     * A location can arrive before the map is ready. The stored mMapLocation is then drawn and
     * centred here.
     */
    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        mPresenter.getMapTileType();
        if (mMapLocation != null) {
            onVehicleLocationLoaded(mMapLocation);
            setMapCenter(new LatLng(mMapLocation.latitude, mMapLocation.longitude));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads at once; refreshData also schedules the next run.
        refreshData();
    }

    @Override
    public void onPause() {
        // Stops the refresh cycle while the fragment is not in front.
        mHandler.removeCallbacks(mRefreshData);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clearing the flag lets the next drawn location open the socket again after a restart.
        mDetailsPresenter.socketMuUnregister();
        mSocketOpened = false;
        super.onStop();
    }

    @Override
    public void refreshData() {
        mDetailsPresenter.loadVehicleState();
        mDetailsPresenter.loadControls();
        mDetailsPresenter.getVehicleValetModeStatus();
        mDetailsPresenter.getVehicleCanbus();
        mDetailsPresenter.loadNotifications();
        mDetailsPresenter.loadVehicleLocation();
        mDetailsPresenter.getLocationDetail();
        loadDataDelayed();
    }

    @Override
    public void loadDataDelayed() {
        // Removing first keeps at most one refresh pending when refreshData is called again, for
        // example from onResume.
        mHandler.removeCallbacks(mRefreshData);
        mHandler.postDelayed(mRefreshData, ConstantUtils.UPDATE_MAP_DISPLAY_INTERVAL);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public int getVehicleId() {
        // Relies on the arguments set in newInstance; a fragment created any other way has none.
        return getArguments().getInt(ARG_VEHICLE_ID);
    }

    /** May be called from the socket's thread. */
    @Override
    public void setSocketRefreshActive(Boolean status, Boolean isRefreshedWithSocket) {
        // Posted to the main looper because it may run on the socket's thread; the null check
        // covers a call before onViewCreated binds the view.
        mHandler.post(() -> {
            if (tvSocketRefresh != null) {
                // Boolean.TRUE.equals treats a null status as false, so the indicator is hidden.
                tvSocketRefresh.setVisibility(Boolean.TRUE.equals(status) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Shows the text of the string resId with value, or hides the row when there is no value. */
    private void showRow(TextView row, int resId, Object value) {
        // For example, a null speed hides tvSpeed, while 80 shows details_speed formatted with 80.
        row.setVisibility(value == null ? View.GONE : View.VISIBLE);
        if (value != null) {
            row.setText(getString(resId, value));
        }
    }

    private static String localTime(String serverTime) {
        // null passes through unchanged so that showRow hides the row.
        return serverTime == null ? null : DateUtils.getDateStringInLocalTimeZone(serverTime);
    }

    @Override
    public void onVehicleStateLoaded(VehicleState vehicleState) {
        // Results can arrive after the view is destroyed; they are then dropped.
        if (getView() == null) return;
        showRow(tvStateInfo, R.string.details_state_info, vehicleState.getStateInfo());
        // A null ignition hides the row; true or false picks the on or off text, which is then
        // formatted into details_ignition.
        showRow(tvIgnition, R.string.details_ignition, vehicleState.getIgnition() == null ? null
                : getString(vehicleState.getIgnition() ? R.string.details_on : R.string.details_off));
        showRow(tvSpeed, R.string.details_speed, vehicleState.getSpeed());
        showRow(tvDriverName, R.string.details_driver, vehicleState.getDriverName());
        showRow(tvLastSignalTime, R.string.details_last_signal, localTime(vehicleState.getLastSignalTime()));
    }

    @Override
    public void onControlsLoaded(VehicleIoControlsResponse controls) {
        if (getView() == null) return;
        showControl(swSiren, controls.isSiren(), controls);
        showControl(swEmergency, controls.isEmergency(), controls);
        showControl(swImmobilizer, controls.isImmobilizer(), controls);
        showControl(swSlowlyStopTheVehicle, controls.isSlowlyStopTheVehicle(), controls);
        showControl(swExternalLights, controls.isExternalLights(), controls);
    }

    /** Sets the switch without sending a command; it stays disabled while its command is in progress. */
    private void showControl(SwitchCompat control, boolean checked, VehicleIoControlsResponse controls) {
        // Detaching the listener stops setChecked from sending an updateControl command; it is put
        // back afterwards.
        control.setOnCheckedChangeListener(null);
        control.setChecked(checked);
        // The switch is enabled only when the response's command states show no command in
        // progress for its StateType. This also re-enables a switch the listener disabled once its
        // command has finished.
        control.setEnabled(!mDetailsPresenter.IsOutputControlInProgress(controls.getCommandStates(), (StateType) control.getTag()));
        control.setOnCheckedChangeListener(mControlListener);
    }

    /**
     * This and the four getters below report the switch positions as currently shown.
     */
    @Override
    public boolean isSirenChecked() {
        return swSiren.isChecked();
    }

    @Override
    public boolean isEmergencyChecked() {
        return swEmergency.isChecked();
    }

    @Override
    public boolean isImmobilizerChecked() {
        return swImmobilizer.isChecked();
    }

    @Override
    public boolean isSlowlyStopTheVehicleChecked() {
        return swSlowlyStopTheVehicle.isChecked();
    }

    @Override
    public boolean isExternalLightsChecked() {
        return swExternalLights.isChecked();
    }

    /** The vehicle's valet mode, or null when it has none: the switch is then hidden. */
    @Override
    public void onValetModeLoaded(Boolean state) {
        if (getView() == null) return;
        swValetMode.setVisibility(state == null ? View.GONE : View.VISIBLE);
        if (state != null) {
            // checkValetMode sets the switch without sending a command.
            checkValetMode(state);
        }
    }

    @Override
    public void checkValetMode(Boolean enable) {
        if (getView() == null) return;
        swValetMode.setOnCheckedChangeListener(null);
        // A null value shows the switch unchecked.
        swValetMode.setChecked(Boolean.TRUE.equals(enable));
        swValetMode.setOnCheckedChangeListener(mValetModeListener);
    }

    @Override
    public void onVehicleCanbusLoaded() {
        if (getView() == null) return;
        // Lines whose value is null are left out. For example, speed 60 with a null RPM gives a
        // speed line and no RPM line.
        List<String> lines = new ArrayList<>();
        addLine(lines, R.string.details_canbus_speed, mDetailsPresenter.getCanbusSpeed());
        addLine(lines, R.string.details_canbus_avg_speed, mDetailsPresenter.getCanbusAvgSpeed());
        addLine(lines, R.string.details_canbus_rpm, mDetailsPresenter.getCanbusEngineRPM());
        addLine(lines, R.string.details_canbus_avg_rpm, mDetailsPresenter.getCanbusAvgRpm());
        addLine(lines, R.string.details_canbus_heat, mDetailsPresenter.getCanbusHeat());
        addLine(lines, R.string.details_canbus_odometer, mDetailsPresenter.getCanbusOdometer());
        addLine(lines, R.string.details_canbus_type, mDetailsPresenter.getCanbus());
        // One line per fuel entry, formatted with its key and value, in the map's iteration order.
        for (Map.Entry<String, Double> fuel : mDetailsPresenter.getCanbusFuel().entrySet()) {
            lines.add(getString(R.string.details_canbus_fuel, fuel.getKey(), fuel.getValue()));
        }
        addLine(lines, R.string.details_canbus_avg_fuel, mDetailsPresenter.getCanbusAvgFuel());
        addLine(lines, R.string.details_temperature, mDetailsPresenter.getTemperature());
        // If every value is null the text becomes empty.
        tvCanbus.setText(TextUtils.join("\n", lines));
    }

    private void addLine(List<String> lines, int resId, Object value) {
        if (value != null) {
            lines.add(getString(resId, value));
        }
    }

    @Override
    public void onVehicleCanbusLoadError() {
        if (getView() == null) return;
        tvCanbus.setText(R.string.details_canbus_error);
    }

    @Override
    public void onNotificationsLoaded(List<VehicleNotification> notificationList) {
        if (getView() == null) return;
        // Cleared on each load so rows do not pile up over refreshes.
        llNotifications.removeAllViews();
        // A null or empty list shows a single placeholder row.
        if (notificationList == null || notificationList.isEmpty()) {
            TextView row = new TextView(mActivity);
            row.setText(R.string.details_no_notifications);
            llNotifications.addView(row);
            return;
        }
        for (VehicleNotification notification : notificationList) {
            TextView row = new TextView(mActivity);
            row.setText(getString(R.string.details_notification, localTime(notification.getTime()),
                    notification.getTitle(), notification.getDetails()));
            llNotifications.addView(row);
        }
    }

    /**
     * With the camera at zoom 12 this returns 15, at zoom 17 it returns 17; before the map is
     * ready it returns 15.
     */
    @Override
    public double getZoomLevel() {
        // A zoom the user chose closer than the default is kept on refresh.
        return map == null ? DEFAULT_ZOOM_LEVEL : Math.max(DEFAULT_ZOOM_LEVEL, map.getCameraPosition().zoom);
    }

    /** Draws the vehicle's marker (once the map is ready) and opens the socket for it. */
    @Override
    public void onVehicleLocationLoaded(MapLocation mapLocation) {
        // Stored before the readiness check so onMapReady can draw it later.
        mMapLocation = mapLocation;
        if (map == null || getView() == null) return;
        // Old markers are removed and the collections cleared, so only the latest location's
        // marker remains.
        for (Marker marker : mPresenter.getMarkerList()) {
            marker.remove();
        }
        mPresenter.clearMarkerCollections();
        MarkerOptions markerOptions = mPresenter.createMarkerOptions(mapLocation, Prefs.getShowMapTag(mActivity));
        // createMarkerOptions may return null; no marker is drawn then, but the socket still opens
        // below.
        if (markerOptions != null) {
            Marker marker = map.addMarker(markerOptions);
            // Tagging the marker with its MapLocation lets code holding the marker get its data
            // back.
            marker.setTag(mapLocation);
            mPresenter.addMarkerToCollections(marker);
        }
        if (!mSocketOpened) {
            mSocketOpened = true;
            mPresenter.openSocket();
        }
    }

    @Override
    public void setMapCenter(LatLng latLng) {
        if (map != null) {
            // getZoomLevel keeps a closer zoom the user chose rather than snapping back to the
            // default.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) getZoomLevel()));
        }
    }

    @Override
    public void onLocationDetailLoaded(MapLocationDetail mapLocationDetail) {
        if (getView() == null) return;
        List<String> lines = new ArrayList<>();
        // Only the fields with a value become lines.
        addLine(lines, R.string.details_address, mapLocationDetail.getAddress());
        addLine(lines, R.string.details_gps_time, localTime(mapLocationDetail.getGpsTime()));
        addLine(lines, R.string.details_satellites, mapLocationDetail.getSatellites());
        tvLocationDetail.setText(TextUtils.join("\n", lines));
    }

    @Override
    public void onLocationDetailLoadError() {
        if (getView() == null) return;
        tvLocationDetail.setText(R.string.details_location_error);
        // The sensor text is cleared as well when the location detail fails.
        tvSensors.setText("");
    }

    @Override
    public void onMapEventPopupLoaded() {
        if (getView() == null) return;
        List<String> lines = new ArrayList<>();
        // One line per dynamic sensor, formatted with its name and value.
        for (MapEventPopupDynamicSensorData sensor : mDetailsPresenter.getDynamicSensorDataList()) {
            lines.add(getString(R.string.details_sensor, sensor.getName(), sensor.getValue()));
        }
        tvSensors.setText(TextUtils.join("\n", lines));
    }

    @Override
    public void onMapEventPopupLoadError() {
        if (getView() == null) return;
        tvSensors.setText(R.string.details_sensors_error);
    }

    @Override
    public void onGetVehicleProperty(VehicleProperty vehicleProperty) {
        if (getView() == null) return;
        tvProperty.setText(getString(R.string.details_property, vehicleProperty.getBrand(),
                vehicleProperty.getModel(), vehicleProperty.getModelYear()));
    }

    @Override
    public void onVehicleSummaryLoaded(VehicleTreeSummary vehicleTreeSummary) {
        if (getView() == null) return;
        tvTreeSummary.setText(getString(R.string.details_tree_summary, vehicleTreeSummary.getCompanyName(),
                vehicleTreeSummary.getGroupName(), vehicleTreeSummary.getGroupVehicleCount()));
    }

    @Override
    public void onError() {
        // getString needs an attached context, and the error can arrive after the fragment is
        // detached.
        if (isAdded()) {
            showToast(getString(R.string.details_error));
        }
    }
}
