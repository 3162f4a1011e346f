/*
 * Binds MapSettingsFragment to the fragment_map_settings layout in the same steps as the map
 * screen. onCreate registers this fragment with its own view notifier, onCreateView supplies the
 * layout, and onViewCreated fires onViewChanged. There every view field is looked up, and a
 * checked-change listener is attached to each of thirteen toggles to pass the new state to the
 * matching MapSettingsFragment handler. afterViews runs last. onDestroyView sets every view field
 * back to null, so the fields are valid only between onViewChanged and onDestroyView.
 */
package com.ixralin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixralin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the fragment_map_settings views and the checked-change handlers to
 * MapSettingsFragment, then calls afterViews.
 */
public final class MapSettingsFragment_
        extends MapSettingsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only init_, so this fragment is registered with its own
        // notifier; the previous static notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the view's lifetime, so lookups in onViewChanged see only views of
        // the current layout.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_map_settings only when the parent created no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view field is cleared so the fragment keeps no views after they are
        // destroyed. A later onViewChanged binds them again, so code running outside that window
        // cannot assume they are set.
        super.onDestroyView();
        contentView_ = null;
        radioGroup = null;
        ixralinTrafficToggle = null;
        showAddressLayer = null;
        newmobiliz = null;
        openStreetMap = null;
        googleMapStreets = null;
        googleMapSatellite = null;
        googleMapTerrain = null;
        speedToggle = null;
        driverToggle = null;
        driverGsmToggle = null;
        driverInitialIgnitionToggle = null;
        driverIgnitionStateToggle = null;
        driverLastIgnitionToggle = null;
        vehicleLabelToggle = null;
        batteryLevelToggle = null;
        vehicleCardToggle = null;
        speedOrStopTimeToggle = null;
        showMapTagToggle = null;
        rgTagTypes = null;
        rbShowPlateTag = null;
        rbShowDriverTag = null;
        rbShowVehicleLabel = null;
        rgNavOptions = null;
        rbNavGoogleMaps = null;
        rbNavYandexMaps = null;
        rbNavWaze = null;
        tbMapTagPlate = null;
        tbMapTagVehicleLabel = null;
        tbMapTagDriver = null;
        tbMapTagSpeed = null;
        llMapTagTypes = null;
        speedLbl = null;
        driverLbl = null;
        driverGsmLbl = null;
        driverInitialIgnitionLbl = null;
        batteryLevelLbl = null;
        vehicleLabelLbl = null;
        vehicleCardLbl = null;
        speedOrStopTimeLbl = null;
        svRoot = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers this fragment with the notifier; unlike the map screen, no options menu
        // is turned on.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivered here so the lookups run against the view just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapSettingsFragment_.FragmentBuilder_ builder() {
        // Callers get this subclass through the builder, so the bindings and listeners below
        // apply.
        return new MapSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current layout; an id missing from the layout
        // leaves its field null instead of failing here.
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radioGroup));
        ixralinTrafficToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.ixralinTrafficToggle));
        showAddressLayer = ((ToggleButton) hasViews.internalFindViewById(R.id.showAddressLayer));
        newmobiliz = ((RadioButton) hasViews.internalFindViewById(R.id.newmobiliz));
        openStreetMap = ((RadioButton) hasViews.internalFindViewById(R.id.openStreetMap));
        googleMapStreets = ((RadioButton) hasViews.internalFindViewById(R.id.googleMapStreets));
        googleMapSatellite = ((RadioButton) hasViews.internalFindViewById(R.id.googleMapSatellite));
        googleMapTerrain = ((RadioButton) hasViews.internalFindViewById(R.id.googleMapTerrain));
        speedToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.speedToggle));
        driverToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.driverToggle));
        driverGsmToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.driverGsmToggle));
        driverInitialIgnitionToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.driverInitialIgnitionToggle));
        driverIgnitionStateToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.driverIgnitionStateToggle));
        driverLastIgnitionToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.driverLastIgnitionToggle));
        vehicleLabelToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.vehicleLabelToggle));
        batteryLevelToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.batteryLevelToggle));
        vehicleCardToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.vehicleCardToggle));
        speedOrStopTimeToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.speedOrStopTimeToggle));
        showMapTagToggle = ((ToggleButton) hasViews.internalFindViewById(R.id.showMapTagToggle));
        // radioGroup, rgTagTypes, rgNavOptions, their radio buttons and the tbMapTag toggles are
        // bound here but receive no listener in this method.
        rgTagTypes = ((RadioGroup) hasViews.internalFindViewById(R.id.rgTagTypes));
        rbShowPlateTag = ((RadioButton) hasViews.internalFindViewById(R.id.rbShowPlateTag));
        rbShowDriverTag = ((RadioButton) hasViews.internalFindViewById(R.id.rbShowDriverTag));
        rbShowVehicleLabel = ((RadioButton) hasViews.internalFindViewById(R.id.rbShowVehicleLabel));
        rgNavOptions = ((RadioGroup) hasViews.internalFindViewById(R.id.rgNavOptions));
        rbNavGoogleMaps = ((RadioButton) hasViews.internalFindViewById(R.id.rbNavGoogleMaps));
        rbNavYandexMaps = ((RadioButton) hasViews.internalFindViewById(R.id.rbNavYandexMaps));
        rbNavWaze = ((RadioButton) hasViews.internalFindViewById(R.id.rbNavWaze));
        tbMapTagPlate = ((ToggleButton) hasViews.internalFindViewById(R.id.tbMapTagPlate));
        tbMapTagVehicleLabel = ((ToggleButton) hasViews.internalFindViewById(R.id.tbMapTagVehicleLabel));
        tbMapTagDriver = ((ToggleButton) hasViews.internalFindViewById(R.id.tbMapTagDriver));
        tbMapTagSpeed = ((ToggleButton) hasViews.internalFindViewById(R.id.tbMapTagSpeed));
        // The labels and the scroll root are bound as plain views with no handlers.
        llMapTagTypes = ((LinearLayout) hasViews.internalFindViewById(R.id.llMapTagTypes));
        speedLbl = ((TextView) hasViews.internalFindViewById(R.id.speedLbl));
        driverLbl = ((TextView) hasViews.internalFindViewById(R.id.driverLbl));
        driverGsmLbl = ((TextView) hasViews.internalFindViewById(R.id.driverGsmLbl));
        driverInitialIgnitionLbl = ((TextView) hasViews.internalFindViewById(R.id.driverInitialIgnitionLbl));
        batteryLevelLbl = ((TextView) hasViews.internalFindViewById(R.id.batteryLevelLbl));
        vehicleLabelLbl = ((TextView) hasViews.internalFindViewById(R.id.vehicleLabelLbl));
        vehicleCardLbl = ((TextView) hasViews.internalFindViewById(R.id.vehicleCardLbl));
        speedOrStopTimeLbl = ((TextView) hasViews.internalFindViewById(R.id.speedOrStopTimeLbl));
        svRoot = ((ScrollView) hasViews.internalFindViewById(R.id.svRoot));
        // The handlers are set before afterViews, so restoring the saved values runs them too.
        View view_ixralinTrafficToggle = hasViews.internalFindViewById(R.id.ixralinTrafficToggle);
        // Each listener is attached only when its view exists. CompoundButton calls the listener
        // only when the checked state actually changes, so setting a toggle to its current value
        // does not reach the handler.
        if (view_ixralinTrafficToggle != null) {
            ((CompoundButton) view_ixralinTrafficToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The traffic toggle's new state goes to onShowTrafficLayerToggleChanged.
                    MapSettingsFragment_.this.onShowTrafficLayerToggleChanged(isChecked);
                }

            });
        }
        // The speed toggle sends isChecked to onSpeedToggleChanged, both on a user tap and when
        // its state is changed in code.
        View view_speedToggle = hasViews.internalFindViewById(R.id.speedToggle);
        if (view_speedToggle != null) {
            ((CompoundButton) view_speedToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onSpeedToggleChanged(isChecked);
                }

            });
        }
        // The driver toggle sends its new state to onDriverToggleChanged; like other view
        // callbacks, the handler runs on the main thread.
        View view_driverToggle = hasViews.internalFindViewById(R.id.driverToggle);
        if (view_driverToggle != null) {
            ((CompoundButton) view_driverToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onDriverToggleChanged(isChecked);
                }

            });
        }
        // The driver GSM toggle sends its state to onDriverGsmToggleChanged.
        View view_driverGsmToggle = hasViews.internalFindViewById(R.id.driverGsmToggle);
        if (view_driverGsmToggle != null) {
            ((CompoundButton) view_driverGsmToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onDriverGsmToggleChanged(isChecked);
                }

            });
        }
        // The initial ignition toggle sends its state to onDriverInitialIgnitionToggleChanged.
        View view_driverInitialIgnitionToggle = hasViews.internalFindViewById(R.id.driverInitialIgnitionToggle);
        if (view_driverInitialIgnitionToggle != null) {
            ((CompoundButton) view_driverInitialIgnitionToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onDriverInitialIgnitionToggleChanged(isChecked);
                }

            });
        }
        // The ignition state toggle sends its state to onDriverIgnitionStateToggleChanged. Each
        // view is cast to CompoundButton, the parent class of ToggleButton, so one listener type
        // serves every toggle.
        View view_driverIgnitionStateToggle = hasViews.internalFindViewById(R.id.driverIgnitionStateToggle);
        if (view_driverIgnitionStateToggle != null) {
            ((CompoundButton) view_driverIgnitionStateToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onDriverIgnitionStateToggleChanged(isChecked);
                }

            });
        }
        // The last ignition toggle sends its state to onDriverLastIgnitionStateToggleChanged, a
        // handler whose name differs from the toggle's.
        View view_driverLastIgnitionToggle = hasViews.internalFindViewById(R.id.driverLastIgnitionToggle);
        if (view_driverLastIgnitionToggle != null) {
            ((CompoundButton) view_driverLastIgnitionToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onDriverLastIgnitionStateToggleChanged(isChecked);
                }

            });
        }
        // The vehicle label toggle sends its state to onVehicleLabelToggleChanged.
        View view_vehicleLabelToggle = hasViews.internalFindViewById(R.id.vehicleLabelToggle);
        if (view_vehicleLabelToggle != null) {
            ((CompoundButton) view_vehicleLabelToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onVehicleLabelToggleChanged(isChecked);
                }

            });
        }
        // The battery level toggle sends its state to onBatteryLevelToggleChanged.
        View view_batteryLevelToggle = hasViews.internalFindViewById(R.id.batteryLevelToggle);
        if (view_batteryLevelToggle != null) {
            ((CompoundButton) view_batteryLevelToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onBatteryLevelToggleChanged(isChecked);
                }

            });
        }
        // The vehicle card toggle sends its state to onVehicleCardToggleChanged.
        View view_vehicleCardToggle = hasViews.internalFindViewById(R.id.vehicleCardToggle);
        if (view_vehicleCardToggle != null) {
            ((CompoundButton) view_vehicleCardToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onVehicleCardToggleChanged(isChecked);
                }

            });
        }
        // The address layer toggle is wired after the card toggle rather than beside the traffic
        // toggle; the wiring order has no effect, since no state changes while the listeners are
        // attached.
        View view_showAddressLayer = hasViews.internalFindViewById(R.id.showAddressLayer);
        if (view_showAddressLayer != null) {
            ((CompoundButton) view_showAddressLayer).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onShowAddressLayerToggleChanged(isChecked);
                }

            });
        }
        // The speed or stop time toggle sends its state to onShowSpeedOrStopTimeToggleChanged.
        View view_speedOrStopTimeToggle = hasViews.internalFindViewById(R.id.speedOrStopTimeToggle);
        if (view_speedOrStopTimeToggle != null) {
            ((CompoundButton) view_speedOrStopTimeToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onShowSpeedOrStopTimeToggleChanged(isChecked);
                }

            });
        }
        // The map tag toggle sends its state to onMapTagToggleChanged; it is wired last, so every
        // listener exists before afterViews.
        View view_showMapTagToggle = hasViews.internalFindViewById(R.id.showMapTagToggle);
        if (view_showMapTagToggle != null) {
            ((CompoundButton) view_showMapTagToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MapSettingsFragment_.this.onMapTagToggleChanged(isChecked);
                }

            });
        }
        // Must stay after every lookup and listener, so afterViews can use every bound field and
        // any state it changes reaches the handlers.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MapSettingsFragment_.FragmentBuilder_, MapSettingsFragment>
    {


        @Override
        public MapSettingsFragment build() {
            // Builds this subclass and passes on the arguments collected by the builder.
            MapSettingsFragment_ fragment_ = new MapSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
