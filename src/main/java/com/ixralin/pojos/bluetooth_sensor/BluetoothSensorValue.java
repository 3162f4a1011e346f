package com.ixralin.pojos.bluetooth_sensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reading of a Bluetooth sensor: its code (battery, temperature, humidity, gsensor), value,
 * time (yyyy-MM-dd'T'HH:mm:ss.SSSZ) and the address where it was logged; every field may be null.
 */
public class BluetoothSensorValue implements Parcelable {

    /**
     * Android looks this field up by the name CREATOR to rebuild values from a parcel, so it must
     * stay public and static.
     */
    public final static Parcelable.Creator<BluetoothSensorValue> CREATOR = new Creator<BluetoothSensorValue>() {

        @Override
        public BluetoothSensorValue createFromParcel(Parcel in) {
            return new BluetoothSensorValue(in);
        }

        @Override
        public BluetoothSensorValue[] newArray(int size) {
            return new BluetoothSensorValue[size];
        }

    };
    private String sensorCode;
    private String sensorValue;
    private String lastEventLogTime;
    private String address;

    /**
     * Leaves every field null.
     */
    public BluetoothSensorValue() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BluetoothSensorValue(Parcel in) {
        // The order must match writeToParcel exactly. A null string written there comes back as
        // null.
        sensorCode = in.readString();
        sensorValue = in.readString();
        lastEventLogTime = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the value holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sensorCode);
        dest.writeString(sensorValue);
        dest.writeString(lastEventLogTime);
        dest.writeString(address);
    }

    public String getSensorCode() {
        return sensorCode;
    }

    public String getSensorValue() {
        return sensorValue;
    }

    public String getLastEventLogTime() {
        return lastEventLogTime;
    }

    public String getAddress() {
        return address;
    }

}
