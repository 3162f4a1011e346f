package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One of the vehicle's recent notifications (violations, alarms) on the details screen.
 */
@Data
public class VehicleNotification {

    /**
     * Kept as the server's text, not parsed.
     */
    @SerializedName("time")
    private String mTime;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("details")
    private String mDetails;
}
