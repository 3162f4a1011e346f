package com.ixralin.utils;

/**
 * App-wide constants.
 */
public class ConstantUtils {

    /** How often the map polls the vehicle locations, in milliseconds. */
    public static final long UPDATE_MAP_DISPLAY_INTERVAL = 15000;
}
