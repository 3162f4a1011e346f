package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A company the user may work in, as the server lists it.
 */
@Data
public class Company {

    /**
     * The id that updateCompany takes.
     */
    @SerializedName("companyId")
    private int mCompanyId;

    @SerializedName("name")
    private String mName;
}
