package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Per output control, whether a command sent to the vehicle is still in progress.
 */
@Data
public class CommandStates {

    /**
     * Gson leaves a missing field false, which reads as "no command in progress".
     */
    @SerializedName("siren")
    private boolean mSiren;

    @SerializedName("emergency")
    private boolean mEmergency;

    @SerializedName("immobilizer")
    private boolean mImmobilizer;

    @SerializedName("slowlyStopTheVehicle")
    private boolean mSlowlyStopTheVehicle;

    @SerializedName("externalLights")
    private boolean mExternalLights;
}
