/*
 * Gson-mapped vehicle status record: JSON is parsed into these fields, Lombok @Data supplies the
 * accessors, and generateVehicleModel converts the record into a VehicleModel. The class also
 * defines a natural ordering by plate and then by unit id, for use when vehicles are sorted.
 */
package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;
import com.ixralin.data.VehicleModel;

import lombok.Data;

@Data
public class Vehicle implements Comparable<Vehicle> {

    @SerializedName("muId")
    private int mMuId;

    @SerializedName("canbus")
    private boolean mCanbus;

    @SerializedName("vendorCode")
    private String mVendorCode;

    @SerializedName("fleetId")
    private int mFleetId;

    @SerializedName("fleetName")
    private String mFleetName;

    @SerializedName("groupId")
    private int mGroupId;

    @SerializedName("groupName")
    private String mGroupName;

    @SerializedName("state")
    private int mState;

    @SerializedName("stateColor")
    private String mStateColor;

    @SerializedName("stateInfo")
    private String mStateInfo;

    @SerializedName("plate")
    private String mPlate;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("addressString")
    private String mAddressString;

    @SerializedName("driverName")
    private String mDriverName;

    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives; a plain JSON number is read as a
     * Double by default.
     */
    @SerializedName("lastSignalTime")
    private Object mLastSignalTime;

    @SerializedName("lastGpsTime")
    private Object mLastGpsTime;

    @SerializedName("lastSpeed")
    private float mLastSpeed;

    @SerializedName("dailyTotalDistance")
    private Object mDailyTotalDistance;

    @SerializedName("violationCount")
    private int mViolationCount;

    @SerializedName("gpsDisconnected")
    private boolean mGpsDisconnected;

    @SerializedName("gsmDisconnected")
    private boolean mGsmDisconnected;

    @SerializedName("hasTextMessage")
    private boolean mHasTextMessage;

    @SerializedName("emergencyModeOn")
    private boolean mEmergencyModeOn;

    @SerializedName("latitude")
    private float mLatitude;

    @SerializedName("longitude")
    private float mLongitude;

    @SerializedName("eventId")
    private long mEventId;

    @SerializedName("vehicleLabel")
    private String mVehicleLabel;

    @SerializedName("staticDriverName")
    private String mStaticDriverName;

    /**
     * Copies every field into a new VehicleModel; the three Object fields are turned into text
     * with String.valueOf, so a JSON number 1500 becomes "1500.0" and an absent value becomes the
     * four-letter text "null".
     */
    public VehicleModel generateVehicleModel() {
        VehicleModel vehicleModel = new VehicleModel();
        vehicleModel.muId = getMuId();
        vehicleModel.canbus = isCanbus();
        vehicleModel.vendoreCode = getVendorCode();
        vehicleModel.fleetId = getFleetId();
        vehicleModel.fleetName = getFleetName();
        vehicleModel.groupId = getGroupId();
        vehicleModel.groupName = getGroupName();
        vehicleModel.state = getState();
        vehicleModel.stateColor = getStateColor();
        vehicleModel.stateInfo = getStateInfo();
        vehicleModel.plate = getPlate();
        vehicleModel.address = getAddress();
        vehicleModel.addressString = getAddressString();
        vehicleModel.driverName = getDriverName();
        vehicleModel.lastSignalTime = String.valueOf(getLastSignalTime());
        vehicleModel.lastGpsTime = String.valueOf(getLastGpsTime());
        vehicleModel.lastSpeed = getLastSpeed();
        vehicleModel.dailyTotalDistance = String.valueOf(getDailyTotalDistance());
        vehicleModel.violationCount = getViolationCount();
        vehicleModel.gpsDisconnected = isGpsDisconnected();
        vehicleModel.gsmDisconnected = isGsmDisconnected();
        vehicleModel.hasTextMessage = isHasTextMessage();
        vehicleModel.emergencyModeOn = isEmergencyModeOn();
        vehicleModel.latitude = getLatitude();
        vehicleModel.longitude = getLongitude();
        vehicleModel.eventId = getEventId();
        vehicleModel.vehicleLabel = getVehicleLabel();
        vehicleModel.staticDriverName = getStaticDriverName();
        return vehicleModel;
    }

    @Override
    public int compareTo(Vehicle another) {
        // Plates compare lexicographically by UTF-16 char and are case-sensitive, so "B12" sorts
        // before "a12"; both plates must be non-null.
        int result = mPlate.compareTo(another.mPlate);
        if (result == 0) {
            // The unit id breaks ties. For two vehicles with plate "34XY" and ids 5 and 9 the
            // result is negative, so id 5 sorts first. Integer.compare avoids the overflow that
            // subtracting the ids could cause.
            result = Integer.compare(mMuId, another.mMuId);
        }
        return result;
    }
}
