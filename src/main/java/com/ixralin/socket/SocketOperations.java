/*
 * Wraps one socket.io client. getSocketConnection builds the client once and wires every server
 * event to the current SocketListener; after that, openSocket connects, and registerSocket,
 * muRegister and muUnregister send requests. A reply carrying a true "success" goes to the
 * listener's success method, and any other reply to its Failed one. A missing or non-object
 * payload is treated as an empty object, so it counts as a failure. The listener can be swapped or
 * cleared at any time, and each handler reads it when its event arrives. openSocket, closeSocket
 * and the emit methods need the client to have been built first. VehicleOperations4Socket
 * separately keeps a process-wide map of the user's vehicles from the vehicle tree request.
 */
package com.ixralin.socket;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ixralin.BuildConfig;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.VehicleTreeResponse;
import com.ixralin.system.FiloturkApp;
import com.ixralin.utils.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import io.socket.client.IO;
import io.socket.client.Socket;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The live connection to the socket server (socket.io): connect, register the session, register
 * and unregister vehicles, and the vehicle locations the server pushes. The server answers each
 * request with an event of the same name whose "success" tells how it went. Listener callbacks run
 * on socket.io's event thread.
 */
public class SocketOperations {

    private static final String TAG = "SocketOperations";

    /**
     * The socket server's address; its path is the socket.io path. Not final, so it can be
     * pointed elsewhere at run time, as AppBuildSettings.Endpoint is for the API.
     */
    public static String Endpoint = BuildConfig.WebSocketEndpoint;

    /**
     * Each name is both the event sent and the reply event listened for.
     */
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_MU_REGISTER = "muRegister";
    public static final String EVENT_MU_UNREGISTER = "muUnregister";
    public static final String EVENT_VEHICLE_LOCATION = "vehicleLocation";

    public interface SocketListener extends SocketDataConsumer {
        void onSocketConnect();

        void onSocketConnectError();

        void onSocketDisconnect();

        void onSocketRegister(JSONObject socketData);

        void onSocketRegisterFailed(JSONObject socketData);

        void onSocketMuRegister(JSONObject socketData);

        void onSocketMuRegisterFailed(JSONObject socketData);

        void onSocketMuUnregister(JSONObject socketData);

        void onSocketMuUnregisterFailed(JSONObject socketData);
    }

    private Socket mSocket;
    private SocketListener mSocketListener;

    /**
     * Makes the connection to the socket server (not yet connected) and then runs onReady.
     */
    public void getSocketConnection(Runnable onReady) {
        // The client is built only once per SocketOperations; later calls only run onReady.
        if (mSocket == null) {
            try {
                URI uri = URI.create(Endpoint);
                IO.Options options = new IO.Options();
                // The endpoint's path becomes the socket.io path, or "/ws" when there is none; an
                // endpoint ending in /live connects to its scheme and authority with path /live.
                options.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/ws" : uri.getPath();
                // forceNew gives this client its own manager; with reconnection off, a connection
                // lost after a drop comes back only through another openSocket.
                options.forceNew = true;
                options.reconnection = false;
                // Rebuilt from scheme and authority only, dropping path, query and fragment,
                // because the path travels in the options.
                mSocket = IO.socket(new URI(uri.getScheme(), uri.getAuthority(), null, null, null), options);
            } catch (Exception e) {
                // A malformed endpoint returns before onReady runs and leaves mSocket null.
                Log.e(TAG, "socket address is wrong: " + Endpoint, e);
                return;
            }
            // Each handler checks the listener at event time, since it can be cleared while the
            // socket lives.
            mSocket.on(Socket.EVENT_CONNECT, args -> {
                if (mSocketListener != null) mSocketListener.onSocketConnect();
            });
            mSocket.on(Socket.EVENT_CONNECT_ERROR, args -> {
                if (mSocketListener != null) mSocketListener.onSocketConnectError();
            });
            mSocket.on(Socket.EVENT_DISCONNECT, args -> {
                if (mSocketListener != null) mSocketListener.onSocketDisconnect();
            });
            mSocket.on(EVENT_REGISTER, args -> {
                JSONObject data = data(args);
                if (mSocketListener == null) return;
                // optBoolean gives false for a missing or non-boolean "success", so such replies
                // go to the failed callback.
                if (data.optBoolean("success")) mSocketListener.onSocketRegister(data);
                else mSocketListener.onSocketRegisterFailed(data);
            });
            mSocket.on(EVENT_MU_REGISTER, args -> {
                JSONObject data = data(args);
                if (mSocketListener == null) return;
                if (data.optBoolean("success")) mSocketListener.onSocketMuRegister(data);
                else mSocketListener.onSocketMuRegisterFailed(data);
            });
            mSocket.on(EVENT_MU_UNREGISTER, args -> {
                JSONObject data = data(args);
                if (mSocketListener == null) return;
                if (data.optBoolean("success")) mSocketListener.onSocketMuUnregister(data);
                else mSocketListener.onSocketMuUnregisterFailed(data);
            });
            mSocket.on(EVENT_VEHICLE_LOCATION, args -> {
                // Location pushes have no success flag and are passed on as they are; an
                // unreadable payload arrives as an empty object.
                if (mSocketListener != null) mSocketListener.onSocketVehicleLocationChanged(data(args));
            });
        }
        onReady.run();
    }

    private static JSONObject data(Object[] args) {
        // Only the first argument is used; anything else gives an empty JSONObject, never null.
        return args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
    }

    public void setSocketListener(SocketListener listener) {
        mSocketListener = listener;
    }

    public void clearSocketListener() {
        mSocketListener = null;
    }

    public boolean isConnected() {
        // Returns false before the client is built instead of throwing.
        return mSocket != null && mSocket.connected();
    }

    public void openSocket() {
        // The outcome arrives later, through onSocketConnect or onSocketConnectError.
        mSocket.connect();
    }

    public void closeSocket() {
        mSocket.disconnect();
    }

    public void registerSocket(JsonObject message) throws JSONException {
        // The Gson object goes out as org.json by reparsing its text; unlike the other emits, a
        // JSONException here reaches the caller.
        mSocket.emit(EVENT_REGISTER, new JSONObject(message.toString()));
    }

    public void muRegister(JsonObject message) {
        emit(EVENT_MU_REGISTER, message);
    }

    public void muUnregister(JsonObject message) {
        emit(EVENT_MU_UNREGISTER, message);
    }

    /**
     * A conversion error is logged and the event is not sent.
     */
    private void emit(String event, JsonObject message) {
        try {
            mSocket.emit(event, new JSONObject(message.toString()));
        } catch (JSONException e) {
            Log.e(TAG, "cannot send " + event, e);
        }
    }

    /**
     * Loads the user's vehicle tree, whose device identifiers the socket registers vehicles by.
     */
    public static class VehicleOperations4Socket {

        public interface VehicleOperationsListener {
            void realVehicleListIsReady();
        }

        /** The vehicles of the last load, keyed by muId as text. */
        private static final HashMap<String, VehicleTreeResponse> sRealVehicleHashMap = new HashMap<>();

        private VehicleOperationsListener mListener;

        public void setVehicleOperationsListener(VehicleOperationsListener listener) {
            mListener = listener;
        }

        public void clearVehicleOperationsListener() {
            mListener = null;
        }

        /** A copy, so that callers may filter it. */
        public static HashMap<String, VehicleTreeResponse> getRealVehicleHashMap() {
            synchronized (sRealVehicleHashMap) {
                return new HashMap<>(sRealVehicleHashMap);
            }
        }

        public void getVehicleList4Socket() {
            NetworkManager.get().getVehicleTree4Socket(Prefs.getToken(FiloturkApp.getAppContext()),
                    new Callback<BaseResponse<ArrayList<VehicleTreeResponse>>>() {
                        @Override
                        public void success(BaseResponse<ArrayList<VehicleTreeResponse>> response, Response raw) {
                            synchronized (sRealVehicleHashMap) {
                                // Cleared first so vehicles dropped from the tree disappear; a
                                // null result leaves the map empty.
                                sRealVehicleHashMap.clear();
                                if (response.getResult() != null) {
                                    for (VehicleTreeResponse vehicle : response.getResult()) {
                                        // Keys are muId as text, so muId 42 is stored under "42".
                                        sRealVehicleHashMap.put(String.valueOf(vehicle.getMuId()), vehicle);
                                    }
                                }
                            }
                            // The listener is told even when the result was null and the map is
                            // empty.
                            if (mListener != null) {
                                mListener.realVehicleListIsReady();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the previous map stays and the listener is not called.
                            Log.e(TAG, "vehicle tree could not be loaded: " + error.getMessage());
                        }
                    });
        }
    }
}
