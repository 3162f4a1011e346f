package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The vehicle's output controls: each output's state and the commands still in progress.
 */
@Data
public class VehicleIoControlsResponse {

    /**
     * The flat flags are each output's state. commandStates holds the in-progress flags for the
     * same outputs.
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

    /**
     * Null when the server leaves it out.
     */
    @SerializedName("commandStates")
    private CommandStates mCommandStates;
}
