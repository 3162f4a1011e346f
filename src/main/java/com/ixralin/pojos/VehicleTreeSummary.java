package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Where the vehicle sits in the organization's tree.
 */
@Data
public class VehicleTreeSummary {

    @SerializedName("companyName")
    private String mCompanyName;

    @SerializedName("groupName")
    private String mGroupName;

    /**
     * Primitive, so a missing count reads as 0.
     */
    @SerializedName("groupVehicleCount")
    private int mGroupVehicleCount;
}
