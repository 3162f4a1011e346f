/*
 * Defines the contract between a map settings screen and its presenter. The Presenter declares
 * paired getters and setters for the map display options: the selected navigation option, which
 * vehicle details are shown (driver name and GSM, label, speed, ignition states, battery level),
 * whether map tags are drawn, the tile type, and visibility per MapTagType. The View side declares
 * no methods.
 */
package com.ixralin.presenters;

import com.ixralin.enums.MapTagType;

public interface MapSettingsContract {
    interface View {

    }

    interface Presenter {
        int getSelectedNavOption();

        boolean getShowDriverNameSetting();

        boolean getShowDriverGsmSetting();

        boolean getShowVehicleLabelSetting();

        boolean getShowSpeedSetting();

        boolean getShowIgnitionStateSetting();

        boolean getShowInitialIgnitionSetting();

        boolean getShowLastIgnitionSetting();

        boolean getShowBatteryLevelSetting();

        boolean getShowMapTag();

        int getMapTileType();

        /**
         * A single boolean chooses between the speed tag and the stop-duration tag; its setter's
         * parameter is named for the speed case.
         */
        boolean getSpeedOrStopDurationMapTag();

        /**
         * Queries visibility for one tag type; setShowMapTagType below sets the same per-type
         * flag.
         */
        boolean showMapTagType(MapTagType mapTagType);

        void setSelectedNavOption(int selectedNavOption);

        void setShowDriverNameSetting(boolean showDriverNameSetting);

        void setShowDriverGsmSetting(boolean showDriverGsmSetting);

        void setShowVehicleLabelSetting(boolean showVehicleLabelSetting);

        void setShowSpeedSetting(boolean showSpeedSetting);

        void setShowIgnitionStateSetting(boolean showIgnitionStateSetting);

        void setShowInitialIgnitionSetting(boolean showInitialIgnitionSetting);

        void setShowLastIgnitionSetting(boolean showLastIgnitionSetting);

        void setShowBatteryLevelSetting(boolean showBatteryLevelSetting);

        void setShowMapTag(boolean drawMapTag);

        void setMapTileType(int mapTileType);

        void setSpeedOrStopDurationMapTag(boolean speedMapTagSelected);

        void setShowMapTagType(MapTagType mapTagType, boolean show);
    }
}
