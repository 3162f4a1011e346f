/*
 * Lists the user's vehicles that carry a Bluetooth sensor device and opens a detail screen for the
 * tapped row. The list is fetched once in onCreate with the saved token. The empty view doubles as
 * a status line: it reads loading while the request runs, switches to the no-vehicles text when
 * any answer arrives, and shows only while the adapter is empty. A successful answer replaces the
 * adapter contents. An unsuccessful answer is toasted, and a network failure is logged and shown
 * as a server error dialog.
 */
package com.ixralin.ui.bluetooth_sensor_vehicles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixralin.R;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.bluetooth_sensor.BluetoothSensorVehicle;
import com.ixralin.ui.bluetooth_sensor_vehicles.detail.BluetoothSensorVehiclesDetailActivity;
import com.ixralin.utils.AlertUtils;
import com.ixralin.utils.Prefs;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * The vehicles with a Bluetooth sensor device, as the server lists them; a row opens the vehicle's
 * sensor values.
 */
public class BluetoothSensorVehiclesActivity extends AppCompatActivity {

    private static final String TAG = "BluetoothSensorVehicles";

    private ArrayAdapter<BluetoothSensorVehicle> mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_sensor_vehicles);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.bluetooth_sensor_vehicles);
        }

        // Rows reuse the key/value item layout, with the identifier on the left and the sensor
        // device name on the right. A recycled convertView is reused instead of being inflated
        // again.
        mAdapter = new ArrayAdapter<BluetoothSensorVehicle>(this, R.layout.list_item_key_value) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.list_item_key_value, parent, false);
                BluetoothSensorVehicle vehicle = getItem(position);
                ((TextView) row.findViewById(R.id.textViewKey)).setText(vehicle.getIdentifier());
                ((TextView) row.findViewById(R.id.textViewValue)).setText(vehicle.getSensorDeviceName());
                return row;
            }
        };
        ListView listView = findViewById(R.id.lvBluetoothSensorVehicles);
        mEmptyView = findViewById(R.id.emptyView);
        listView.setEmptyView(mEmptyView);
        listView.setAdapter(mAdapter);
        // The clicked vehicle object itself goes into the detail screen's intent, so the adapter
        // must still hold it at click time.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(BluetoothSensorVehiclesDetailActivity.getInstance(this, mAdapter.getItem(position))));

        loadVehicles();
    }

    private void loadVehicles() {
        mEmptyView.setText(R.string.loading);
        NetworkManager.get().getBluetoothSensorVehicles(Prefs.getToken(this),
                new Callback<BaseResponse<List<BluetoothSensorVehicle>>>() {
                    @Override
                    public void success(BaseResponse<List<BluetoothSensorVehicle>> res, Response response) {
                        // Set before the result check so the loading text is replaced in every
                        // outcome; when rows are present the list hides this view anyway.
                        mEmptyView.setText(R.string.no_bluetooth_sensor_vehicles);
                        if (res.isSuccess() && res.getResult() != null) {
                            // Clear then addAll replaces the list rather than appending, so a
                            // repeated load would not duplicate rows.
                            mAdapter.clear();
                            mAdapter.addAll(res.getResult());
                        } else {
                            // The list keeps whatever it showed before, and only the server's
                            // message is surfaced.
                            Toast.makeText(BluetoothSensorVehiclesActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.tag(TAG).e(error, "bluetooth sensor vehicles not loaded");
                        mEmptyView.setText(R.string.no_bluetooth_sensor_vehicles);
                        // Skipped while finishing, since an alert cannot be shown for an activity
                        // that is going away.
                        if (!isFinishing()) {
                            AlertUtils.showServerErrorAlert(BluetoothSensorVehiclesActivity.this);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow only closes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
