/*
 * Gson-mapped notification record whose JSON keys are bound by each @SerializedName, while Lombok
 * @Data generates the getters and setters that generateModel reads. generateModel copies every
 * field into a fresh NotificationModel, so JSON is first parsed into this class and then turned
 * into the model.
 */
package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;
import com.ixralin.data.NotificationModel;

import java.io.Serializable;

import lombok.Data;

@Data
public class Notification implements Serializable {

    /**
     * Fixed serial version so Java serialization stays compatible when fields are added or
     * reordered.
     */
    private static final long serialVersionUID = 7526472295622776147L;

    @SerializedName("notificationId")
    Integer mNotificationId;

    @SerializedName("type")
    String mType;

    @SerializedName("address")
    String mAddress;

    /**
     * Primitive long, so a JSON payload without "time" leaves 0 here, unlike the boxed fields,
     * which stay null.
     */
    @SerializedName("time")
    long mTime;

    @SerializedName("formattedTime")
    String mFormattedTime;

    @SerializedName("plate")
    String mPlate;

    @SerializedName("driverName")
    String mDriverName;

    @SerializedName("detail")
    String mDetails;

    @SerializedName("data")
    String mData;

    @SerializedName("limit")
    String mLimit;

    @SerializedName("latitude")
    Double mLatitude;

    @SerializedName("longitude")
    Double mLongitude;

    /**
     * Each call builds a new model and copies values one field at a time, with no conversion, so
     * boxed nulls such as a missing latitude pass through unchanged.
     */
    public NotificationModel generateModel() {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.notificationId = getNotificationId();
        notificationModel.type = getType();
        notificationModel.address = getAddress();
        notificationModel.time = getTime();
        notificationModel.formattedTime = getFormattedTime();
        notificationModel.plate = getPlate();
        notificationModel.driverName = getDriverName();
        notificationModel.details = getDetails();
        notificationModel.data = getData();
        notificationModel.limit = getLimit();
        notificationModel.latitude = getLatitude();
        notificationModel.longitude = getLongitude();
        return notificationModel;
    }
}
