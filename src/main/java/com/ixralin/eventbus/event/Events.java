package com.ixralin.eventbus.event;

/**
 * Sticky events that the map settings post for the map screen.
 */
public class Events {

    /** The tile type, traffic or address layer changed. */
    public static class MapViewUpdateTilesEvent {
    }

    /** The info window or vehicle card settings changed. */
    public static class ResetMarkers {
    }

    /** The map tag settings changed, so the marker bitmaps are drawn again. */
    public static class UpdateVectors {
    }
}
