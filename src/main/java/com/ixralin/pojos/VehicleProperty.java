/*
 * Gson fills this from the property call; modelYear is boxed, so it may be null.
 */
package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The vehicle's registered properties.
 */
@Data
public class VehicleProperty {

    @SerializedName("brand")
    private String mBrand;

    @SerializedName("model")
    private String mModel;

    @SerializedName("modelYear")
    private Integer mModelYear;
}
