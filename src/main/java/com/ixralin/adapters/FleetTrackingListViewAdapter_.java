/*
 * Callers get the adapter only through getInstance_, which builds a new instance for the given
 * context on each call.
 */
package com.ixralin.adapters;

import android.content.Context;

public final class FleetTrackingListViewAdapter_ extends FleetTrackingListViewAdapter {

    private FleetTrackingListViewAdapter_(Context context) {
        super(context);
    }

    public static FleetTrackingListViewAdapter_ getInstance_(Context context) {
        return new FleetTrackingListViewAdapter_(context);
    }
}
