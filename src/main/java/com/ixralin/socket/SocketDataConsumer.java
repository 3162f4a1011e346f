package com.ixralin.socket;

import org.json.JSONObject;

/**
 * Takes the vehicle data that the socket server pushes.
 */
public interface SocketDataConsumer {

    /**
     * Gets the payload of each vehicleLocation event, or an empty object when none came.
     */
    void onSocketVehicleLocationChanged(JSONObject socketData);
}
