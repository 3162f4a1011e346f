/*
 * Turns one Bluetooth sensor vehicle into an ordered list of labelled rows and publishes it
 * through LiveData for the detail screen. The conversion runs on a single-thread executor created
 * for each call, reads labels from the passed Resources and posts the finished list once. Rows
 * come out in this order: device name, identifier and type, then one row per recognised sensor
 * reading in input order, then last signal date and address.
 */
package com.ixralin.ui.bluetooth_sensor_vehicles.detail;

import android.content.res.Resources;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixralin.R;
import com.ixralin.pojos.bluetooth_sensor.BluetoothSensorValue;
import com.ixralin.pojos.bluetooth_sensor.BluetoothSensorVehicle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothSensorVehiclesDetailViewModel extends ViewModel {

    /**
     * Each map holds exactly two entries, key and value, which the view holder reads.
     */
    private final MutableLiveData<List<HashMap<String, String>>> observableList = new MutableLiveData<>();

    LiveData<List<HashMap<String, String>>> getObservableList(){
        return observableList;
    }

    /**
     * Each call starts an independent background task that posts its own complete list.
     */
    void convertBluetoothSensorVehicleIntoListAsKeyValue(Resources resources, BluetoothSensorVehicle vehicle){
        // A new executor per call, shut down once its task is queued; its worker posts the
        // result, so postValue is required instead of setValue.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            // Both formats are created inside the task, so the worker thread uses its own
            // instances. The source pattern expects date and time text with milliseconds and a
            // numeric zone offset.
            SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            // Output is the day without padding, the abbreviated month, the year and 24-hour time,
            // with month names taken from the default locale.
            SimpleDateFormat target = new SimpleDateFormat("d MMM yyyy HH:mm:ss", Locale.getDefault());

            List<HashMap<String, String>> list = new ArrayList<>();

            // Sensor Device Name
            HashMap<String, String> map = new HashMap<>();
            map.put("key", resources.getString(R.string.device_name));
            map.put("value", vehicle.getSensorDeviceName());
            list.add(map);

            // Identifier
            map = new HashMap<>();
            map.put("key", resources.getString(R.string.device_id));
            map.put("value", vehicle.getIdentifier());
            list.add(map);

            // Device Type
            map = new HashMap<>();
            map.put("key", resources.getString(R.string.type));
            map.put("value", vehicle.getDeviceType());
            list.add(map);

            // Address, if any
            HashMap<String, String> address = new HashMap<>();
            address.put("key", resources.getString(R.string.address));
            address.put("value", "");

            // Last Signal Date
            HashMap<String, String> lastSignal = new HashMap<>();
            lastSignal.put("key", resources.getString(R.string.last_signal_date));
            lastSignal.put("value", "");

            // With no readings the list holds just the three fixed rows; the address and last
            // signal rows are left out, not shown empty.
            if (vehicle.getSensorValues() == null){
                observableList.postValue(list);
                return;
            }

            // Baseline date for the comparison only; the row stays empty until an event time
            // replaces it
            Date lastSignalDate = new Date(3600000);

            // Each reading does two independent things: it moves the last signal forward if its
            // event time is the newest so far, and it adds a sensor row if its code is recognised.
            // A reading with a newer time but an unknown or null code still updates the date and
            // address.
            for (BluetoothSensorValue sensorValue : vehicle.getSensorValues()){

                if (sensorValue.getLastEventLogTime() != null){
                    try {
                        // Text that fails to parse is dropped by the empty catch, so that reading
                        // changes neither date nor address but may still add a sensor row.
                        Date newDate = source.parse(sensorValue.getLastEventLogTime());
                        // The comparison is strictly after, so a reading with the same time as the
                        // current newest does not replace it and the first of equal times wins.
                        // Example: times 10:00, 12:00, 11:00 cause updates at 10:00 and 12:00
                        // only, and the row shows 12:00.
                        if (newDate != null && newDate.after(lastSignalDate)){
                            lastSignalDate = newDate;

                            // Last Signal Address update
                            if (sensorValue.getAddress() != null){
                                address.put("value", sensorValue.getAddress());
                            }

                            // Last Signal Date update
                            lastSignal.put("value", target.format(newDate));

                        }
                    } catch (ParseException ignored) {}
                }

                // Readings without a code only take part in the date and address handling above.
                if (sensorValue.getSensorCode() == null){
                    continue;
                }

                // Codes are compared ignoring case, and a code that appears twice yields two rows;
                // codes other than these four add nothing. A null reading value shows as an empty
                // string.
                if (sensorValue.getSensorCode().equalsIgnoreCase("battery")){
                    HashMap<String, String> battery = new HashMap<>();
                    battery.put("key", resources.getString(R.string.battery) + " (%)");
                    battery.put("value", sensorValue.getSensorValue() != null ? sensorValue.getSensorValue() : "");
                    list.add(battery);
                }

                else if (sensorValue.getSensorCode().equalsIgnoreCase("temperature")){
                    HashMap<String, String> temp = new HashMap<>();
                    temp.put("key", resources.getString(R.string.temperature) + " (°C)");
                    temp.put("value", sensorValue.getSensorValue() != null ? sensorValue.getSensorValue() : "");
                    list.add(temp);
                }

                else if (sensorValue.getSensorCode().equalsIgnoreCase("humidity")){
                    HashMap<String, String> humi = new HashMap<>();
                    humi.put("key", resources.getString(R.string.humidity) + " (%RH)");
                    humi.put("value", sensorValue.getSensorValue() != null ? sensorValue.getSensorValue() : "");
                    list.add(humi);
                }

                else if (sensorValue.getSensorCode().equalsIgnoreCase("gsensor")){
                    HashMap<String, String> gsenser = new HashMap<>();
                    // The key is the letter G followed directly by the sensor label.
                    gsenser.put("key", "G" + resources.getString(R.string.sensor));
                    gsenser.put("value", sensorValue.getSensorValue() != null ? sensorValue.getSensorValue() : "");
                    list.add(gsenser);
                }

            }

            // Add last signal date and address at the end of the list
            list.add(lastSignal);
            // Address is appended last, so whenever readings exist it is the final row.
            list.add(address);

            observableList.postValue(list);

        });
        // shutdown lets the queued task run to the end but accepts no further work, so the worker
        // thread ends after posting.
        executor.shutdown();
    }
}
