package com.ixralin.enums;

/**
 * The kinds of tag a vehicle marker can show on the map.
 */
public enum MapTagType {
    UNKNOWN,
    PLATE,
    VEHICLELABEL,
    DRIVER,
    SPEED
}
