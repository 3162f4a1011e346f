/*
 * Binds the key and value rows produced by the detail view model to list items, one map per row.
 */
package com.ixralin.ui.bluetooth_sensor_vehicles.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothSensorVehiclesDetailAdapter extends RecyclerView.Adapter<BluetoothSensorVehiclesDetailAdapterVH> {

    /**
     * Starts empty, so getItemCount returns zero before the first list is posted.
     */
    private List<HashMap<String, String>> list = new ArrayList<>();

    @NonNull
    @Override
    public BluetoothSensorVehiclesDetailAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_key_value, parent, false);
        return new BluetoothSensorVehiclesDetailAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BluetoothSensorVehiclesDetailAdapterVH holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row; the activity's
     * observer calls it each time the view model posts.
     */
    void updateList(List<HashMap<String, String>> list){
        this.list = list;
        notifyDataSetChanged();
    }
}
