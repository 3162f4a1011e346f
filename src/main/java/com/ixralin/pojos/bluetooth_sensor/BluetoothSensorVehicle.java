/*
 * Holds one vehicle's Bluetooth sensor record (ids, names, device type and a list of sensor
 * values) so Android can pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The nullable boxed numbers and the list
 * are each preceded by a presence byte, so null survives the round trip. CREATOR rebuilds
 * instances through the protected constructor.
 */
package com.ixralin.pojos.bluetooth_sensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSensorVehicle implements Parcelable {

    /**
     * Android looks up this static CREATOR to unparcel the class; newArray only allocates an array
     * whose slots are all null.
     */
    public final static Parcelable.Creator<BluetoothSensorVehicle> CREATOR = new Creator<BluetoothSensorVehicle>() {

        @Override
        public BluetoothSensorVehicle createFromParcel(Parcel in) {
            return new BluetoothSensorVehicle(in);
        }

        @Override
        public BluetoothSensorVehicle[] newArray(int size) {
            return new BluetoothSensorVehicle[size];
        }

    };
    private Long muId;
    private String identifier;
    private Integer sensorDeviceId;
    private String sensorDeviceName;
    private String deviceType;
    private List<BluetoothSensorValue> sensorValues;

    public BluetoothSensorVehicle() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: flag and muId, identifier, flag and
     * sensorDeviceId, name, type, then flag and list. Changing one side without the other shifts
     * every later read onto the wrong bytes.
     */
    protected BluetoothSensorVehicle(Parcel in) {
        // A 0 byte means null was written and no long follows; any other byte means the long comes
        // next.
        if (in.readByte() == 0) {
            muId = null;
        } else {
            muId = in.readLong();
        }
        identifier = in.readString();
        if (in.readByte() == 0) {
            sensorDeviceId = null;
        } else {
            sensorDeviceId = in.readInt();
        }
        sensorDeviceName = in.readString();
        deviceType = in.readString();
        if (in.readByte() == 0) {
            sensorValues = null;
        } else {
            sensorValues = new ArrayList<>();
            // readTypedList fills the new list through BluetoothSensorValue.CREATOR, so an empty
            // list written comes back empty rather than null.
            in.readTypedList(sensorValues, BluetoothSensorValue.CREATOR);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString handles null strings itself, so only the boxed numbers and the list need a
        // flag. Example: a null muId writes the single byte 0 and no long.
        if (muId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(muId);
        }
        dest.writeString(identifier);
        if (sensorDeviceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sensorDeviceId);
        }
        dest.writeString(sensorDeviceName);
        dest.writeString(deviceType);
        if (sensorValues == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(sensorValues);
        }
    }

    public Long getMuId() {
        return muId;
    }

    public void setMuId(Long muId) {
        this.muId = muId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getSensorDeviceId() {
        return sensorDeviceId;
    }

    public void setSensorDeviceId(Integer sensorDeviceId) {
        this.sensorDeviceId = sensorDeviceId;
    }

    public String getSensorDeviceName() {
        return sensorDeviceName;
    }

    public void setSensorDeviceName(String sensorDeviceName) {
        this.sensorDeviceName = sensorDeviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<BluetoothSensorValue> getSensorValues() {
        return sensorValues;
    }

    public void setSensorValues(List<BluetoothSensorValue> sensorValues) {
        this.sensorValues = sensorValues;
    }

}
