package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * An entry of the left menu tree: the organization, a group or a vehicle, with the entries under
 * it. The type is a SideMenuSelectionType value.
 */
@Data
public class LeftMenuItem {

    /**
     * Compared as text with SideMenuSelectionType values.
     */
    @SerializedName("type")
    private String mType;

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    /**
     * Null when the server leaves it out. Walk it recursively to get the whole tree.
     */
    @SerializedName("children")
    private List<LeftMenuItem> mChildren;
}
