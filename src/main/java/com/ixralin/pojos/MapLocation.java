package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * One vehicle's last location as the map shows it. The map presenters read the fields directly.
 * A cached location (the server's stored last location) carries its direction in degrees; a live
 * one carries radians.
 */
public class MapLocation {

    /**
     * Boxed fields stay null when the server leaves them out. latitude and longitude are
     * primitives and read as 0.0 instead.
     */
    @SerializedName("muId")
    public Integer muId;

    @SerializedName("plate")
    public String plate;

    @SerializedName("vehicleLabel")
    public String vehicleLabel;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    /**
     * Check cache before using this. A direction of 90 in a cached location is π/2 ≈ 1.571 in a
     * live one.
     */
    @SerializedName("direction")
    public Double direction;

    @SerializedName("cache")
    public boolean cache;

    @SerializedName("state")
    public Integer state;

    @SerializedName("speed")
    public Integer speed;

    /** Minutes since the vehicle stopped. */
    @SerializedName("stopDuration")
    public Integer stopDuration;

    @SerializedName("driverName")
    public String driverName;

    @SerializedName("driverGsm")
    public String driverGsm;

    @SerializedName("initialIgnition")
    public String initialIgnition;

    @SerializedName("ignitionState")
    public Boolean ignitionState;

    @SerializedName("lastIgnition")
    public String lastIgnition;

    /** Percent. */
    @SerializedName("batteryLevel")
    public Integer batteryLevel;
}
