/*
 * Shows every field of one Bluetooth sensor vehicle as a vertical list of key and value rows.
 * Callers build the launch intent with getInstance, which stores the vehicle as a parcelable
 * extra, and onCreate reads it back under the same key. onCreate then sets the action bar title,
 * builds a RecyclerView in code and hands the vehicle to the view model. The view model fills the
 * rows on a worker thread and posts them, and the observer pushes each posted list into the
 * adapter.
 */
package com.ixralin.ui.bluetooth_sensor_vehicles.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.pojos.bluetooth_sensor.BluetoothSensorVehicle;

public class BluetoothSensorVehiclesDetailActivity extends AppCompatActivity {

    /**
     * Created along with the activity, so it already exists when the observer below delivers a
     * list; it shows zero rows until then.
     */
    private final BluetoothSensorVehiclesDetailAdapter adapter = new BluetoothSensorVehiclesDetailAdapter();

    public static Intent getInstance(Context context, BluetoothSensorVehicle vehicle){
        Intent intent = new Intent(context, BluetoothSensorVehiclesDetailActivity.class);
        // The extra key must match the one read in onCreate.
        intent.putExtra("bluetooth_sensor_vehicle", vehicle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BluetoothSensorVehicle vehicle =  getIntent().getParcelableExtra("bluetooth_sensor_vehicle");
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null identifier gives an empty title instead of passing null.
            getSupportActionBar().setTitle(vehicle.getIdentifier() != null ? vehicle.getIdentifier() : "");
        }

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        setContentView(recyclerView);

        BluetoothSensorVehiclesDetailViewModel viewModel = new ViewModelProvider(this).get(BluetoothSensorVehiclesDetailViewModel.class);
        // The observer is registered before the conversion starts, so the posted list always has a
        // receiver; LiveData also hands its latest value to a newly registered observer.
        viewModel.getObservableList().observe(this, adapter::updateList);
        viewModel.convertBluetoothSensorVehicleIntoListAsKeyValue(getApplicationContext().getResources(), vehicle);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
