package com.ixralin.socket;

import com.google.gson.annotations.SerializedName;

import lombok.ToString;

/**
 * A vehicle location pushed by the socket server. The direction is in radians; time is the
 * device's report time ("yyyy-MM-dd'T'HH:mm:ss", UTC).
 */
@ToString
public class SocketVehicleData {

    @SerializedName("muId")
    public Integer muId;

    @SerializedName("latitude")
    public Double latitude;

    /**
     * Gson fills this field from the "longitude" key by its annotation, so renaming the field
     * leaves the JSON unchanged.
     */
    @SerializedName("longitude")
    public Double longtitude;

    @SerializedName("direction")
    public Double direction;

    @SerializedName("speed")
    public Integer speed;

    @SerializedName("state")
    public Integer state;

    @SerializedName("time")
    public String time;
}
