package com.ixralin.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ixralin.data.VehicleModel;
import com.ixralin.views.FleetTrackingListItemView;
import com.ixralin.views.FleetTrackingListItemView_;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Shows the rows of the VehicleModel table that the fragment's cursor loader hands over, one
 * FleetTrackingListItemView each; rows alternate between the two row colours.
 */
public class FleetTrackingListViewAdapter extends CursorAdapter {

    public FleetTrackingListViewAdapter(Context context) {
        // Starts without a cursor, which is handed over later. Flags 0 means no observer requeries
        // on its own.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return FleetTrackingListItemView_.build(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the row at the cursor's current position. Positions 0, 2, 4 pass true to bind.
        VehicleModel vehicleModel = FlowManager.getModelAdapter(VehicleModel.class).loadFromCursor(cursor);
        ((FleetTrackingListItemView) view).bind(cursor.getPosition() % 2 == 0, vehicleModel);
    }
}
