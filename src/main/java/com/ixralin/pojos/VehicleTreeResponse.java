package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A vehicle of the user's vehicle tree, with the device identifiers (vendor code, network id)
 * that the socket registers vehicles by.
 */
@Data
public class VehicleTreeResponse {

    @SerializedName("muId")
    private int mMuId;

    @SerializedName("plate")
    private String mPlate;

    /**
     * Kept as text. The socket registers the vehicle by this and networkId, not by muId.
     */
    @SerializedName("vendorCode")
    private String mVendorCode;

    @SerializedName("networkId")
    private String mNetworkId;
}
