package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One reading of a sensor at the vehicle's last event, as the event popup lists it.
 */
@Data
public class MapEventPopupDynamicSensorData {

    /**
     * Both name and value come as text, so nothing is parsed here.
     */
    @SerializedName("name")
    private String mName;

    @SerializedName("value")
    private String mValue;
}
