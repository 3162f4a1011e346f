package com.ixralin.enums;

/**
 * Which way a fragment slides in when the shown screen is changed.
 */
public enum AnimationDirection {
    FROM_RIGHT_TO_LEFT,
    FROM_LEFT_TO_RIGHT
}
