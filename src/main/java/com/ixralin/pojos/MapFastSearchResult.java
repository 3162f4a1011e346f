package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

/**
 * One hit of the map's fast search: a vehicle or an address (type "Adres"), with its place as WKT
 * "POINT(lng lat)". Serializable, so the search screen can hand it back in an intent.
 */
@Data
public class MapFastSearchResult implements Serializable {

    @SerializedName("type")
    private String mType;

    @SerializedName("name")
    private String mName;

    /**
     * No Lombok getter is generated; getmGeometry below is the accessor callers use.
     */
    @Getter(AccessLevel.NONE)
    @SerializedName("geometry")
    private String mGeometry;

    /**
     * Text such as "POINT(29.1 41.0)": longitude 29.1 first, then latitude 41.0.
     */
    public String getmGeometry() {
        return mGeometry;
    }
}
