package com.ixralin.eventbus.event;

/**
 * Sticky events that the map settings post for the map screen.
 */
public class Events {

    /** The tile type or traffic changed: the map applies them again. */
    public static class MapViewUpdateTilesEvent {
    }

    /** The map tag, tag type or navigation settings changed: the markers are drawn again. */
    public static class ResetMarkers {
    }

    /** The address layer changed: the locations are loaded again. */
    public static class UpdateVectors {
    }
}
