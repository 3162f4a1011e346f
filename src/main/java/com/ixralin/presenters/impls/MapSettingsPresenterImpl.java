/*
 * Reads and writes map display preferences through Prefs. These cover which fields appear in the
 * marker info window, map tag options, map tile type and the preferred navigation app. Getters
 * read the stored value at call time, so there is no cached state. setMapTileType also posts a
 * sticky EventBus event, so map views that subscribe later still learn that the tiles changed.
 */
package com.ixralin.presenters.impls;

import android.content.Context;

import com.ixralin.enums.MapTagType;
import com.ixralin.eventbus.event.Events;
import com.ixralin.presenters.MapSettingsContract;
import com.ixralin.utils.Prefs;

import org.greenrobot.eventbus.EventBus;

public class MapSettingsPresenterImpl implements MapSettingsContract.Presenter {
    private static final String TAG = "MapSettingsPrImpl";

    /**
     * Integer codes for navigation apps as stored by setSelectedNavOption. GOOGLE (1) is the
     * default written by getSelectedNavOption.
     */
    public enum NavOptions{
        GOOGLE(1),
        YANDEX(2),
        WAZE(3);

        private final Integer navOption;

        private NavOptions (Integer value){
            this.navOption = value;
        }

        public Integer getIntValue(){
            return this.navOption;
        }
    }

    private MapSettingsContract.View mView;
    private Context mContext;

    public MapSettingsPresenterImpl(final MapSettingsContract.View view, final Context context) {
        mView = view;
        mContext = context;
    }

    // map info window
    public boolean getShowSpeedSetting(){
        // Each getter in this group returns the stored flag for one info-window field. The
        // matching setters further down write the same flags.
        return Prefs.getShowSpeedInMapInfoWindow(mContext);
    }
    public boolean getShowDriverNameSetting(){
        return Prefs.getShowDriverNameInMapInfoWindow(mContext);
    }
    public boolean getShowDriverGsmSetting(){
        return Prefs.getShowDriverGsmInMapInfoWindow(mContext);
    }
    public boolean getShowInitialIgnitionSetting(){
        return Prefs.getShowInitialIgnitionInMapInfoWindow(mContext);
    }
    public boolean getShowIgnitionStateSetting(){
        return Prefs.getShowIgnitionStateInMapInfoWindow(mContext);
    }
    public boolean getShowLastIgnitionSetting(){
        return Prefs.getShowLastIgnitionInMapInfoWindow(mContext);
    }
    public boolean getShowVehicleLabelSetting(){
        return Prefs.getShowVehicleLabelInMapInfoWindow(mContext);
    }
    public boolean getShowBatteryLevelSetting(){
        return Prefs.getShowBatteryLevelInMapInfoWindow(mContext);
    }

    public void setShowSpeedSetting(boolean show){
        // The setters only persist the flag and post no event, unlike setMapTileType, so an open
        // map picks the change up only when it reads the setting again.
        Prefs.setShowSpeedInMapInfoWindow(mContext, show);
    }
    public void setShowDriverNameSetting(boolean show){
        Prefs.setShowDriverNameInMapInfoWindow(mContext, show);
    }
    public void setShowDriverGsmSetting(boolean show){
        Prefs.setShowDriverGsmInMapInfoWindow(mContext, show);
    }
    public void setShowInitialIgnitionSetting(boolean show){
        Prefs.setShowInitialIgnitionInMapInfoWindow(mContext, show);
    }
    public void setShowIgnitionStateSetting(boolean show){
        Prefs.setShowIgnitionStateInMapInfoWindow(mContext, show);
    }
    public void setShowLastIgnitionSetting(boolean show){
        Prefs.setShowLastIgnitionInMapInfoWindow(mContext, show);
    }
    public void setShowVehicleLabelSetting(boolean show){
        Prefs.setShowVehicleLabelInMapInfoWindow(mContext, show);
    }
    public void setShowBatteryLevelSetting(boolean show){
        Prefs.setShowBatteryLevelInMapInfoWindow(mContext, show);
    }

    //map tag icon
    public boolean getShowMapTag() {
        return Prefs.getShowMapTag(mContext);
    }

    public boolean showMapTagType(MapTagType mapTagType) {
        // The per-type flag is stored separately from the overall flag read by getShowMapTag.
        return Prefs.showMapTagType(mContext, mapTagType);
    }

    public void setShowMapTag(boolean show){
        Prefs.setShowMapTag(mContext, show);
    }

    public void setShowMapTagType(MapTagType mapTagType, boolean show){
        Prefs.setShowMapTagType(mContext, mapTagType, show);
    }

    public boolean getSpeedOrStopDurationMapTag() {
        // A single stored boolean chooses between speed and stop duration for the map tag.
        return Prefs.getSpeedOrStopDurationMapTag(mContext);
    }

    public void setSpeedOrStopDurationMapTag(boolean show){
        Prefs.setSpeedOrStopDurationMapTag(mContext, show);
    }

    public int getMapTileType() {
        // Reads the "map_type" key that setMapTileType writes.
        return Prefs.getInt(mContext, "map_type");
    }

    public void setMapTileType(int type) {
        Prefs.put(mContext, "map_type", type);
        // Because the event is sticky, a subscriber registered after this call still receives it.
        EventBus.getDefault().postSticky(new Events.MapViewUpdateTilesEvent());
    }

    public int getSelectedNavOption() {
        int navopt = Prefs.getNavOption(mContext);
        // Values of zero or below count as unset. For example, a stored 0 writes GOOGLE (1), reads
        // it back, and returns 1.
        if(navopt <= 0) {
            // set to default
            setSelectedNavOption(NavOptions.GOOGLE.getIntValue());
            navopt = Prefs.getNavOption(mContext);
        }

        return navopt;
    }

    public void setSelectedNavOption(int navopt) {
        Prefs.setNavOption(mContext, navopt);
    }


}
