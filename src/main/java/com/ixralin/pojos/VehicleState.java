package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The vehicle's last known state as the details screen shows it; accessors drop the m prefix.
 */
@Data
public class VehicleState {

    @SerializedName("stateInfo")
    private String mStateInfo;

    @SerializedName("ignition")
    private Boolean mIgnition;

    /**
     * Boxed like ignition, so null means the value is missing rather than zero or off.
     */
    @SerializedName("speed")
    private Double mSpeed;

    @SerializedName("driverName")
    private String mDriverName;

    @SerializedName("lastSignalTime")
    private String mLastSignalTime;
}
