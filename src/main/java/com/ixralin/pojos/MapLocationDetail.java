package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Where the vehicle's last location is: its address and when the position was taken.
 */
@Data
public class MapLocationDetail {

    @SerializedName("address")
    private String mAddress;

    /**
     * Kept as the server's text; nothing parses it here.
     */
    @SerializedName("gpsTime")
    private String mGpsTime;

    /**
     * Null when the server leaves it out.
     */
    @SerializedName("satellites")
    private Integer mSatellites;
}
