package com.ixralin.enums;

/**
 * The kinds of entry of the left menu tree; the value is what is stored as the selected type and
 * sent to the server.
 */
public enum SideMenuSelectionType {
    /**
     * These strings are stored and sent, so changing one breaks selections already stored.
     */
    ORGANIZATION("organization"),
    GROUP("group"),
    VEHICLE("vehicle");

    private final String mValue;

    SideMenuSelectionType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
