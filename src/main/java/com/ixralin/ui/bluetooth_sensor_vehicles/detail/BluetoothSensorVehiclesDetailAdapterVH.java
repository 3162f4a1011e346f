/*
 * Holds the two text views of one key and value row and fills them from a map.
 */
package com.ixralin.ui.bluetooth_sensor_vehicles.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;

import java.util.HashMap;

public class BluetoothSensorVehiclesDetailAdapterVH extends RecyclerView.ViewHolder {

    private final TextView tvKey, tvValue;

    public BluetoothSensorVehiclesDetailAdapterVH(@NonNull View itemView) {
        super(itemView);
        tvKey = itemView.findViewById(R.id.textViewKey);
        tvValue = itemView.findViewById(R.id.textViewValue);
    }

    /**
     * Reads only the entries named key and value; a map without one of them passes null for that
     * text, so the view shows nothing there.
     */
    void bind(HashMap<String, String> map){
        tvKey.setText(map.get("key"));
        tvValue.setText(map.get("value"));
    }

}
