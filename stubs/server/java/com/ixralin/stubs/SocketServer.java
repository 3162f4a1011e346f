/*
 * Stand-in for the app's socket server (socket.io at BuildConfig.WebSocketEndpoint, path "/ws"),
 * which cannot be reached here; on netty-socketio, on 127.0.0.1. "register" checks the session's
 * access token, "muRegister" / "muUnregister" remember and forget a registered client's vehicles
 * (by vendor code and network id); each is answered by an event of the same name with "success".
 * moveVehicle is what a device report does: it stores the vehicle's new place and pushes it
 * ("vehicleLocation", direction in radians) to the clients that registered that vehicle.
 */
package com.ixralin.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.ixralin.socket.SocketOperations;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SocketServer {

    private static final String USER_ID = "userId";
    private static SocketServer sInstance;

    private final BackendServer mBackend;
    private final SocketIOServer mServer;
    private final int mPort;

    /** Starts the server once and points the app's socket at it. */
    public static synchronized SocketServer start(BackendServer backend) {
        if (sInstance == null) {
            sInstance = new SocketServer(backend);
        }
        SocketOperations.Endpoint = "http://127.0.0.1:" + sInstance.mPort + "/ws";
        return sInstance;
    }

    public static SocketServer get() {
        return sInstance;
    }

    private SocketServer(BackendServer backend) {
        mBackend = backend;
        try (ServerSocket probe = new ServerSocket(0)) {
            mPort = probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(mPort);
        config.setContext("/ws");
        mServer = new SocketIOServer(config);
        mServer.addEventListener(SocketOperations.EVENT_REGISTER, Map.class, (client, data, ack) -> register(client, data));
        mServer.addEventListener(SocketOperations.EVENT_MU_REGISTER, Map.class, (client, data, ack) -> muRegister(client, data, true));
        mServer.addEventListener(SocketOperations.EVENT_MU_UNREGISTER, Map.class, (client, data, ack) -> muRegister(client, data, false));
        mServer.start();
    }

    private void register(SocketIOClient client, Map<?, ?> data) {
        JsonObject user = mBackend.userOfToken((String) data.get("accessToken"));
        if (user == null) {
            client.sendEvent(SocketOperations.EVENT_REGISTER, answer(false, "Session expired, please sign in again."));
            return;
        }
        client.set(USER_ID, user.get("userId").getAsInt());
        client.sendEvent(SocketOperations.EVENT_REGISTER, answer(true, "Registered."));
    }

    /** Joins (or leaves) one room per vehicle of the user's company that the message names. */
    private void muRegister(SocketIOClient client, Map<?, ?> data, boolean join) {
        String event = join ? SocketOperations.EVENT_MU_REGISTER : SocketOperations.EVENT_MU_UNREGISTER;
        Integer userId = client.get(USER_ID);
        JsonObject user = userId == null ? null : mBackend.find("users", "userId", userId);
        if (user == null || !(data.get("vehicles") instanceof List)) {
            client.sendEvent(event, answer(false, user == null ? "Not registered." : "No vehicles."));
            return;
        }
        int count = 0;
        for (Object item : (List<?>) data.get("vehicles")) {
            JsonObject vehicle = vehicle((Map<?, ?>) item, user.get("companyId").getAsInt());
            if (vehicle != null) {
                String room = room(vehicle.get("muId").getAsInt());
                if (join) client.joinRoom(room);
                else client.leaveRoom(room);
                count++;
            }
        }
        Map<String, Object> answer = answer(true, null);
        answer.put("count", count);
        client.sendEvent(event, answer);
    }

    private JsonObject vehicle(Map<?, ?> identifiers, int companyId) {
        synchronized (mBackend) {
            for (JsonObject v : MapRoutes.companyVehicles(mBackend, companyId)) {
                if (v.get("vendorCode").getAsString().equals(String.valueOf(identifiers.get("vendorCode")))
                        && v.get("networkId").getAsString().equals(String.valueOf(identifiers.get("networkId")))) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * A device report: the vehicle's place, heading (degrees), speed and state are stored and
     * pushed to the clients that registered the vehicle.
     */
    public void moveVehicle(int muId, double latitude, double longitude, double directionDegrees, int speed, int state) {
        synchronized (mBackend) {
            JsonObject v = mBackend.find("vehicles", "muId", muId);
            if (v == null) {
                throw new IllegalArgumentException("no vehicle " + muId);
            }
            v.addProperty("latitude", latitude);
            v.addProperty("longitude", longitude);
            v.addProperty("direction", directionDegrees);
            v.addProperty("lastSpeed", speed);
            v.addProperty("state", state);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> push = new HashMap<>();
        push.put("muId", muId);
        push.put("latitude", latitude);
        push.put("longitude", longitude);
        push.put("direction", Math.toRadians(directionDegrees));
        push.put("speed", speed);
        push.put("state", state);
        push.put("time", format.format(new Date()));
        mServer.getRoomOperations(room(muId)).sendEvent(SocketOperations.EVENT_VEHICLE_LOCATION, push);
    }

    private static String room(int muId) {
        return "mu:" + muId;
    }

    private static Map<String, Object> answer(boolean success, String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", success);
        if (message != null) answer.put("message", message);
        return answer;
    }
}
