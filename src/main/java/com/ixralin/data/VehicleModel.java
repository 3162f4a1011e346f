/*
 * Plain holder for one vehicle row. VehicleModel$Adapter copies each public field to the column of
 * the same name and back, so renaming or adding a field also means changing that adapter, the
 * creation query and, for existing databases, a migration.
 */
package com.ixralin.data;

/**
 * A vehicle as stored in CastrolDB (filled by Vehicle.generateVehicleModel); _id is the row key a
 * CursorAdapter needs.
 */
public class VehicleModel {

    /**
     * Set only by loadFromCursor. On insert SQLite assigns it, and a REPLACE for the same muId
     * gives a new value.
     */
    public long _id;

    public int muId;

    public boolean canbus;

    public String vendoreCode;

    public int fleetId;

    public String fleetName;

    public int groupId;

    public String groupName;

    public int state;

    public String stateColor;

    public String stateInfo;

    public String plate;

    public String address;

    public String addressString;

    public String driverName;

    public String lastSignalTime;

    public String lastGpsTime;

    public float lastSpeed;

    public String dailyTotalDistance;

    public int violationCount;

    public boolean gpsDisconnected;

    public boolean gsmDisconnected;

    public boolean hasTextMessage;

    public boolean emergencyModeOn;

    public float latitude;

    public float longitude;

    public long eventId;

    public String vehicleLabel;

    public String staticDriverName;}

