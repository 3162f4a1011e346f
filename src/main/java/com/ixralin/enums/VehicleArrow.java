/*
 * Maps a vehicle state code to the arrow marker drawable for that state. Each constant pairs one
 * code with one drawable resource, and the static lookup scans them in declaration order.
 */
package com.ixralin.enums;

import com.ixralin.R;

public enum VehicleArrow  {
    FIRST_STATE(-1, R.drawable.markow_arrow_grey),
    SECOND_STATE(0, R.drawable.markow_arrow_black),
    THIRD_STATE(1, R.drawable.markow_arrow_yellow),
    FOURHT_STATE(2, R.drawable.markow_arrow_green),
    FIFTH_STATE(3, R.drawable.markow_arrow_blue),
    SIXTH_STATE(6, R.drawable.markow_arrow_red),
    SEVENTH_STATE(4, R.drawable.marker_arrow_gsm_disconnected); //disconnected vehicle


   private int mStateCode, mMarkerImage;

    private VehicleArrow(int vehicleState, int markerDrawable) {
        mStateCode = vehicleState;
        mMarkerImage = markerDrawable;
    }

    public static int getMarkerImageByStateCode(int stateCode) {
        VehicleArrow constants[] = VehicleArrow.values();
        for (int i = 0; i < constants.length; i++) {
            if (constants[i].mStateCode == stateCode) {
                return constants[i].mMarkerImage;
            }
        }
        // Unknown codes fall back to the first constant, so code 5, which no constant holds,
        // yields the grey arrow of code -1.
        return constants[0].mMarkerImage;
    }
}
