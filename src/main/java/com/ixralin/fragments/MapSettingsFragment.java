/*
 * Settings screen for map display that loads saved choices into its toggles and radio groups in
 * afterViews, then saves each user change. Tile type, info-window fields, map tag fields and the
 * navigation app are stored through the presenter. The traffic and address layers are read and
 * written directly in Prefs. Changes that affect the map are posted as sticky EventBus events
 * (tile update, vector update, marker reset), so a subscriber that registers later still gets the
 * latest one. afterViews must run before any handler, because it creates the presenter they all
 * use.
 */
package com.ixralin.fragments;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixralin.R;
import com.ixralin.enums.MapTagType;
import com.ixralin.eventbus.event.Events;
import com.ixralin.presenters.MapSettingsContract;
import com.ixralin.presenters.impls.MapSettingsPresenterImpl;
import com.ixralin.utils.Prefs;

import org.greenrobot.eventbus.EventBus;

public class MapSettingsFragment extends BaseFragment implements MapSettingsContract.View {

    private static final String TAG = "MapSettingsFragment";
    // Map Tile Types.
    public static final int MAP_OPTION_GOOGLE_STREETS = 1;
    public static final int MAP_OPTION_GOOGLE_TERRAIN = 3;
    /**
     * The presenter stores these values, not the radio button ids. afterViews and
     * radioGroupListener convert between the two, so a new tile option needs a constant plus a
     * case in both places.
     */
    public static final int MAP_OPTION_GOOGLE_SATELLITE = 97;
    public static final int MAP_OPTION_OSM = 98;
    public static final int MAP_OPTION_NEWMOBILIZ = 99;

    /**
     * Holds the five tile buttons. afterViews uses every view field without a null check, so each
     * one must be bound to the layout before it runs.
     */
    RadioGroup radioGroup;
    ToggleButton ixralinTrafficToggle;
    ToggleButton showAddressLayer;
    RadioButton newmobiliz;
    RadioButton openStreetMap;
    RadioButton googleMapStreets;
    RadioButton googleMapSatellite;
    RadioButton googleMapTerrain;
    ToggleButton speedToggle;
    ToggleButton driverToggle;

    ToggleButton driverGsmToggle;

    ToggleButton driverInitialIgnitionToggle;

    ToggleButton driverIgnitionStateToggle;

    ToggleButton driverLastIgnitionToggle;

    ToggleButton vehicleLabelToggle;

    ToggleButton batteryLevelToggle;

    ToggleButton vehicleCardToggle;

    ToggleButton speedOrStopTimeToggle;

    /**
     * Master switch for map tags. While it is off, llMapTagTypes is hidden and
     * onMapTagToggleChanged clears all four type flags.
     */
    ToggleButton showMapTagToggle;

    /**
     * Single-choice group of tag types. Its listener clears the type it selected last time, so
     * this group keeps at most one of its types on.
     */
    RadioGroup rgTagTypes;

    RadioButton rbShowPlateTag;

    RadioButton rbShowDriverTag;

    RadioButton rbShowVehicleLabel;

    RadioGroup rgNavOptions;

    RadioButton rbNavGoogleMaps;

    RadioButton rbNavYandexMaps;

    RadioButton rbNavWaze;

    /**
     * Each of these four toggles saves its own MapTagType flag and posts a marker reset whenever
     * its state changes.
     */
    ToggleButton tbMapTagPlate;

    ToggleButton tbMapTagVehicleLabel;

    ToggleButton tbMapTagDriver;

    ToggleButton tbMapTagSpeed;

    LinearLayout llMapTagTypes;

    TextView speedLbl;
    TextView driverLbl;
    TextView driverGsmLbl;
    TextView driverInitialIgnitionLbl;
    TextView batteryLevelLbl;
    TextView vehicleLabelLbl;
    TextView vehicleCardLbl;
    TextView speedOrStopTimeLbl;

    /**
     * Scrolled to the bottom when map tags are switched on, so the newly shown type list is in
     * view.
     */
    ScrollView svRoot;


    /**
     * Null until afterViews runs; any handler called before that would throw.
     */
    private MapSettingsContract.Presenter mPresenter;

    void afterViews() {
        mPresenter = new MapSettingsPresenterImpl(this, mActivity);
        int mapTileType = mPresenter.getMapTileType();
        // Restores the saved tile type by checking exactly one of the five radio buttons.
        if (mapTileType == MAP_OPTION_NEWMOBILIZ) {
            newmobiliz.setChecked(true);
            openStreetMap.setChecked(false);
            googleMapStreets.setChecked(false);
            googleMapSatellite.setChecked(false);
            googleMapTerrain.setChecked(false);
        } else if (mapTileType == MAP_OPTION_OSM) {
            newmobiliz.setChecked(false);
            openStreetMap.setChecked(true);
            googleMapStreets.setChecked(false);
            googleMapSatellite.setChecked(false);
            googleMapTerrain.setChecked(false);
        } else if (mapTileType == MAP_OPTION_GOOGLE_STREETS) {
            newmobiliz.setChecked(false);
            openStreetMap.setChecked(false);
            googleMapStreets.setChecked(true);
            googleMapSatellite.setChecked(false);
            googleMapTerrain.setChecked(false);
        } else if (mapTileType == MAP_OPTION_GOOGLE_SATELLITE) {
            newmobiliz.setChecked(false);
            openStreetMap.setChecked(false);
            googleMapStreets.setChecked(false);
            googleMapSatellite.setChecked(true);
            googleMapTerrain.setChecked(false);
        } else if (mapTileType == MAP_OPTION_GOOGLE_TERRAIN) {
            newmobiliz.setChecked(false);
            openStreetMap.setChecked(false);
            googleMapStreets.setChecked(false);
            googleMapSatellite.setChecked(false);
            googleMapTerrain.setChecked(true);
        } else {
            // Any other stored value, such as the 0 that radioGroupListener's default case writes,
            // falls back to streets and writes 1 back, so the next load finds a valid value.
            newmobiliz.setChecked(false);
            openStreetMap.setChecked(false);
            googleMapStreets.setChecked(true);
            googleMapSatellite.setChecked(false);
            googleMapTerrain.setChecked(false);
            mPresenter.setMapTileType(MAP_OPTION_GOOGLE_STREETS);
        }
        // The listener is attached only after the buttons are restored, so restoring them does not
        // write the tile type again.
        radioGroup.setOnCheckedChangeListener(radioGroupListener);

        // These listeners are attached before initMapTagToggles runs. CompoundButton notifies only
        // on a real state change, so a restored true writes the same flag again and posts a
        // ResetMarkers event.
        tbMapTagPlate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setShowMapTagType(MapTagType.PLATE, isChecked);
            resetMarkers();
        });
        tbMapTagVehicleLabel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setShowMapTagType(MapTagType.VEHICLELABEL, isChecked);
            resetMarkers();
        });
        tbMapTagDriver.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setShowMapTagType(MapTagType.DRIVER, isChecked);
            resetMarkers();
        });
        tbMapTagSpeed.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setShowMapTagType(MapTagType.SPEED, isChecked);
            resetMarkers();
        });
        rgTagTypes.setOnCheckedChangeListener(radioGroupMapTagListener);
        // Attached before initNavOptions. When check() changes the selection, this listener runs:
        // it writes the same value back and posts a marker reset.
        rgNavOptions.setOnCheckedChangeListener(radioGroupNavOptionsListener);


        // The traffic and address layers bypass the presenter and are read from Prefs directly.
        boolean mapShowTraffic = Prefs.getMapShowTraffic(mActivity);
        ixralinTrafficToggle.setChecked(mapShowTraffic);

        speedOrStopTimeToggle.setChecked(mPresenter.getSpeedOrStopDurationMapTag());

        boolean mapShowAddress = Prefs.getMapShowAddress(mActivity);
        showAddressLayer.setChecked(mapShowAddress);

        initMapInfoWindowShowToggles();
        initMapTagToggles();
        initNavOptions();
    }

    // restore the user's saved navigation app choice
    private void initNavOptions() {
        // If the stored value matches none of the three NavOptions, nothing is checked and the
        // group keeps its layout state.
        int navIntValue = mPresenter.getSelectedNavOption();
        Log.d(TAG, String.valueOf(navIntValue));
        if (navIntValue == MapSettingsPresenterImpl.NavOptions.GOOGLE.getIntValue()) {
            rgNavOptions.check(R.id.rbNavGoogleMaps);
        } else if (navIntValue == MapSettingsPresenterImpl.NavOptions.YANDEX.getIntValue()) {
            rgNavOptions.check(R.id.rbNavYandexMaps);
        } else if (navIntValue == MapSettingsPresenterImpl.NavOptions.WAZE.getIntValue()) {
            rgNavOptions.check(R.id.rbNavWaze);
        }
    }

    // retrieve user's choice on the info window
    private void initMapInfoWindowShowToggles() {
        // vehicleCardToggle is set only when all six flags in the condition are true. The
        // ignition-state and last-ignition flags are not part of that condition, and the card
        // toggle is never unchecked here.
        boolean showSpeed = mPresenter.getShowSpeedSetting();
        boolean showDriverName = mPresenter.getShowDriverNameSetting();
        boolean showDriverGsm = mPresenter.getShowDriverGsmSetting();
        boolean showDriverInitialIgnition = mPresenter.getShowInitialIgnitionSetting();
        boolean showVehicleLabel = mPresenter.getShowVehicleLabelSetting();
        boolean showBatteryLevel = mPresenter.getShowBatteryLevelSetting();
        boolean showIgnitionState = mPresenter.getShowIgnitionStateSetting();
        boolean showLastIgnition = mPresenter.getShowLastIgnitionSetting();

        speedToggle.setChecked(showSpeed);
        driverToggle.setChecked(showDriverName);
        driverGsmToggle.setChecked(showDriverGsm);
        driverInitialIgnitionToggle.setChecked(showDriverInitialIgnition);
        driverIgnitionStateToggle.setChecked(showIgnitionState);
        driverLastIgnitionToggle.setChecked(showLastIgnition);
        vehicleLabelToggle.setChecked(showVehicleLabel);
        batteryLevelToggle.setChecked(showBatteryLevel);
        if (showSpeed && showDriverName && showDriverGsm && showDriverInitialIgnition && showVehicleLabel && showBatteryLevel) {
            vehicleCardToggle.setChecked(true);
        }
    }

    // restore the user's saved map tag choices
    private void initMapTagToggles() {
        // When map tags are off, the four type toggles are hidden and keep their layout state
        // instead of the stored flags.
        boolean showMapTag = mPresenter.getShowMapTag();
        showMapTagToggle.setChecked(showMapTag);
        llMapTagTypes.setVisibility(showMapTag ? View.VISIBLE : View.GONE);
        if (showMapTag) {
            tbMapTagPlate.setChecked(mPresenter.showMapTagType(MapTagType.PLATE));
            tbMapTagVehicleLabel.setChecked(mPresenter.showMapTagType(MapTagType.VEHICLELABEL));
            tbMapTagDriver.setChecked(mPresenter.showMapTagType(MapTagType.DRIVER));
            tbMapTagSpeed.setChecked(mPresenter.showMapTagType(MapTagType.SPEED));
        }
    }


    /**
     * Writes the preference, then posts a tile update, even if the value did not change.
     */
    void onShowTrafficLayerToggleChanged(boolean checked) {
        Prefs.setMapShowTraffic(mActivity, checked);
        EventBus.getDefault().postSticky(new Events.MapViewUpdateTilesEvent());
    }

    void onSpeedToggleChanged(boolean checked) {
        mPresenter.setShowSpeedSetting(checked);
    }

    void onDriverToggleChanged(boolean checked) {
        mPresenter.setShowDriverNameSetting(checked);
    }

    void onDriverGsmToggleChanged(boolean checked) {
        mPresenter.setShowDriverGsmSetting(checked);
    }

    void onDriverInitialIgnitionToggleChanged(boolean checked) {
        mPresenter.setShowInitialIgnitionSetting(checked);
    }

    void onDriverIgnitionStateToggleChanged(boolean checked) {
        mPresenter.setShowIgnitionStateSetting(checked);
    }

    void onDriverLastIgnitionStateToggleChanged(boolean checked) {
        mPresenter.setShowLastIgnitionSetting(checked);
    }

    void onVehicleLabelToggleChanged(boolean checked) {
        mPresenter.setShowVehicleLabelSetting(checked);
    }

    void onBatteryLevelToggleChanged(boolean checked) {
        mPresenter.setShowBatteryLevelSetting(checked);
    }

    /**
     * Sets all eight info-window field toggles to the card's state at once. This method does not
     * call the presenter itself.
     */
    void onVehicleCardToggleChanged(boolean checked) {
        speedToggle.setChecked(checked);
        driverToggle.setChecked(checked);
        driverGsmToggle.setChecked(checked);
        driverInitialIgnitionToggle.setChecked(checked);
        driverIgnitionStateToggle.setChecked(checked);
        driverLastIgnitionToggle.setChecked(checked);
        vehicleLabelToggle.setChecked(checked);
        batteryLevelToggle.setChecked(checked);
    }

    /**
     * Reads the old value first, so UpdateVectors is posted only when the setting actually flips.
     * For example, setting true when it is already true posts nothing.
     */
    void onShowAddressLayerToggleChanged(boolean checked) {
        boolean oldValue = Prefs.getMapShowAddress(mActivity);
        Prefs.setMapShowAddress(mActivity, checked);
        if (oldValue != checked) {
            EventBus.getDefault().postSticky(new Events.UpdateVectors());
        }
    }

    void onShowSpeedOrStopTimeToggleChanged(boolean checked) {
        mPresenter.setSpeedOrStopDurationMapTag(checked);
    }

    /**
     * Turning this on shows the list, scrolls to it and reloads the four stored flags. Turning it
     * off clears the four flags in the presenter, then unchecks the toggles. Each toggle that
     * really changes runs its own listener, which writes false again and posts its own
     * ResetMarkers before the final one below.
     */
    void onMapTagToggleChanged(boolean checked) {
        mPresenter.setShowMapTag(checked);
        llMapTagTypes.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) {
            svRoot.fullScroll(ScrollView.FOCUS_DOWN);
            tbMapTagPlate.setChecked(mPresenter.showMapTagType(MapTagType.PLATE));
            tbMapTagVehicleLabel.setChecked(mPresenter.showMapTagType(MapTagType.VEHICLELABEL));
            tbMapTagDriver.setChecked(mPresenter.showMapTagType(MapTagType.DRIVER));
            tbMapTagSpeed.setChecked(mPresenter.showMapTagType(MapTagType.SPEED));
        } else {
            mPresenter.setShowMapTagType(MapTagType.PLATE, false);
            mPresenter.setShowMapTagType(MapTagType.VEHICLELABEL, false);
            mPresenter.setShowMapTagType(MapTagType.DRIVER, false);
            mPresenter.setShowMapTagType(MapTagType.SPEED, false);
            tbMapTagPlate.setChecked(false);
            tbMapTagVehicleLabel.setChecked(false);
            tbMapTagDriver.setChecked(false);
            tbMapTagSpeed.setChecked(false);
        }
        resetMarkers();
    }

    /**
     * Reuses checkedId to hold the tile constant matched from the view id. An id with no case
     * stores 0, which afterViews replaces with streets on the next load.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.newmobiliz:
                    checkedId = MAP_OPTION_NEWMOBILIZ;
                    break;
                case R.id.openStreetMap:
                    checkedId = MAP_OPTION_OSM;
                    break;
                case R.id.googleMapStreets:
                    checkedId = MAP_OPTION_GOOGLE_STREETS;
                    break;
                case R.id.googleMapSatellite:
                    checkedId = MAP_OPTION_GOOGLE_SATELLITE;
                    break;
                case R.id.googleMapTerrain:
                    checkedId = MAP_OPTION_GOOGLE_TERRAIN;
                    break;
                default:
                    checkedId = 0;
                    break;
            }
            mPresenter.setMapTileType(checkedId);
        }
    };

    /**
     * Keeps one tag type from this group on by remembering the last selected type in checkedType.
     * checkedType starts null for each new listener, so the first change clears no earlier type.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupMapTagListener = new RadioGroup.OnCheckedChangeListener() {

        /**
         * The type of the button checked before, which the group has just unchecked.
         */
        private MapTagType checkedType;

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Example: choosing PLATE and then DRIVER. The first call sets PLATE true. The second
            // call clears PLATE here, then sets DRIVER true. An id with no case, such as -1 after
            // the group is cleared, only clears the previous type and leaves checkedType
            // unchanged.
            if (checkedType != null) {
                mPresenter.setShowMapTagType(checkedType, false);
            }
            switch (checkedId) {
                case R.id.rbShowPlateTag:
                    // isChecked is passed on, so the button that was just selected is set to true
                    // here; the previously selected type was cleared above.
                    mPresenter.setShowMapTagType(checkedType = MapTagType.PLATE, rbShowPlateTag.isChecked());
                    break;
                case R.id.rbShowDriverTag:
                    mPresenter.setShowMapTagType(checkedType = MapTagType.DRIVER, rbShowDriverTag.isChecked());
                    break;
                case R.id.rbShowVehicleLabel:
                    mPresenter.setShowMapTagType(checkedType = MapTagType.VEHICLELABEL, rbShowVehicleLabel.isChecked());
                    break;
            }
            resetMarkers();
        }
    };

    /**
     * Converts the button id to a NavOptions int for storage. An id with no case stores nothing,
     * but a marker reset is still posted.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupNavOptionsListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbNavGoogleMaps:
                    Log.d(TAG, "Google Maps is selected");
                    mPresenter.setSelectedNavOption(MapSettingsPresenterImpl.NavOptions.GOOGLE.getIntValue());
                    break;
                case R.id.rbNavYandexMaps:
                    Log.d(TAG, "Yandex Maps is selected");
                    mPresenter.setSelectedNavOption(MapSettingsPresenterImpl.NavOptions.YANDEX.getIntValue());
                    break;
                case R.id.rbNavWaze:
                    mPresenter.setSelectedNavOption(MapSettingsPresenterImpl.NavOptions.WAZE.getIntValue());
                    break;
            }
            resetMarkers();
        }
    };

    /**
     * Posted sticky, so a subscriber that registers later still receives the latest ResetMarkers.
     * Each new post replaces the stored event of the same class.
     */
    private void resetMarkers() {
        EventBus.getDefault().postSticky(new Events.ResetMarkers());
    }

}
