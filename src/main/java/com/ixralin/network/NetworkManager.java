/*
 * Holds one process-wide Retrofit service, built once over a mutable endpoint, and exposes each
 * backend call as a method that passes its arguments and callback unchanged to that service. The
 * RestAdapter asks the endpoint for its address each time it builds a request, so setting the
 * endpoint's URL moves every later call without rebuilding the service. The endpoint starts from
 * the address Prefs returns; resetBaseEndpointUrl and changeEndpointUrl move it, and only the
 * latter stores the change. Every call returns at once, and its result or failure arrives in the
 * given Callback.
 */
package com.ixralin.network;

import com.google.gson.JsonObject;
import com.ixralin.AppBuildSettings;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.CaptchaResponse;
import com.ixralin.pojos.CommandStates;
import com.ixralin.pojos.Company;
import com.ixralin.pojos.LeftMenuItem;
import com.ixralin.pojos.LoginResponse;
import com.ixralin.pojos.MapEventPopupDynamicSensorData;
import com.ixralin.pojos.MapFastSearchResult;
import com.ixralin.pojos.MapLocation;
import com.ixralin.pojos.MapLocationDetail;
import com.ixralin.pojos.Vehicle;
import com.ixralin.pojos.VehicleIoControlsResponse;
import com.ixralin.pojos.VehicleNotification;
import com.ixralin.pojos.VehicleProperty;
import com.ixralin.pojos.VehicleState;
import com.ixralin.pojos.VehicleTreeResponse;
import com.ixralin.pojos.VehicleTreeSummary;
import com.ixralin.pojos.bluetooth_sensor.BluetoothSensorVehicle;
import com.ixralin.system.FiloturkApp;
import com.ixralin.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;

/**
 * The one way to the backend. All requests go to one endpoint whose address changes at run time:
 * the domain lookup is asked at AppBuildSettings.Endpoint, and its answer is the API address of the
 * user's server.
 */
public class NetworkManager {

    /**
     * Callers that name what they use the manager for; they share the one endpoint.
     */
    public enum InstanceExcept {
        /**
         * Both constants lead to the same shared instance, because getExcept does not branch on
         * its argument.
         */
        Login,
        NotificationCenter
    }

    /**
     * Created lazily by get() and never cleared here, so the service and endpoint are built once
     * per process.
     */
    private static NetworkManager sInstance;

    /**
     * The RestAdapter shares this object, and getDynamicEndpoint hands it out, so a URL set
     * through either path redirects all later requests.
     */
    private final DynamicEndpoint mDynamicEndpoint = new DynamicEndpoint();
    private final NetworkService mService;

    private NetworkManager() {
        // Sets the address before the adapter is built. The adapter keeps this endpoint object
        // rather than the string, so later setUrl calls still take effect.
        mDynamicEndpoint.setUrl(Prefs.getBaseEndpoint(FiloturkApp.getAppContext()));
        // No converter is set, so Retrofit's default Gson converter maps response JSON onto the
        // SerializedName-annotated POJOs.
        mService = new RestAdapter.Builder()
                .setEndpoint(mDynamicEndpoint)
                .build()
                .create(NetworkService.class);
    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two services
     * with separate endpoints.
     */
    public static synchronized NetworkManager get() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    /**
     * Returns the same instance as get(); the argument only names the caller.
     */
    public static NetworkManager getExcept(InstanceExcept except) {
        return get();
    }

    public DynamicEndpoint getDynamicEndpoint() {
        return mDynamicEndpoint;
    }

    /**
     * Points requests back at AppBuildSettings.Endpoint without writing to Prefs. loadBaseUrl goes
     * to whatever address is current, so this must run before it if the lookup is to reach that
     * host.
     */
    public void resetBaseEndpointUrl() {
        mDynamicEndpoint.setUrl(AppBuildSettings.Endpoint);
    }

    /**
     * Changes the live endpoint before storing the value with Prefs.saveBaseEndpoint, so requests
     * made right after already use the new address.
     */
    public void changeEndpointUrl(String url) {
        mDynamicEndpoint.setUrl(url);
        Prefs.saveBaseEndpoint(FiloturkApp.getAppContext(), url);
    }

    //region login
    public void loadBaseUrl(String username, Callback<BaseResponse<String>> callback) {
        // Resolves the BuildConfig.wldRequest path against the current endpoint, unlike the calls
        // below, which expect the user's API server.
        mService.loadBaseUrl(username, callback);
    }

    /**
     * Sends no token because none exists before login.
     */
    public void login(String username, String password, Callback<BaseResponse<LoginResponse>> callback) {
        mService.login(username, password, callback);
    }

    /**
     * Sends the key from getCaptcha together with the code the user typed.
     */
    public void loginWithCaptcha(String username, String password, String captchaCode, String captchaKey,
                                 Callback<BaseResponse<LoginResponse>> callback) {
        mService.loginWithCaptcha(username, password, captchaCode, captchaKey, callback);
    }

    public void loginWithServerPrefix(String serverPrefix, String username, String password,
                                      Callback<BaseResponse<LoginResponse>> callback) {
        mService.loginWithServerPrefix(serverPrefix, username, password, callback);
    }

    public void getCaptcha(Callback<BaseResponse<CaptchaResponse>> callback) {
        mService.getCaptcha(callback);
    }
    //endregion

    //region fleet
    public void getFleetTracking(String token, String type, int id, Callback<BaseResponse<List<Vehicle>>> callback) {
        mService.getFleetTracking(token, type, id, callback);
    }

    /**
     * For example, lat 41.0, lng 29.0 and distance 5 become ?lat=41.0&lng=29.0&distance=5 on
     * /fleetTracking/nearby. The presenter's view gives the distance in km.
     */
    public void getNearbyVehicles(String token, double lat, double lng, int distance,
                                  Callback<BaseResponse<List<Vehicle>>> callback) {
        mService.getNearbyVehicles(token, lat, lng, distance, callback);
    }

    public void getBluetoothSensorVehicles(String token, Callback<BaseResponse<List<BluetoothSensorVehicle>>> callback) {
        mService.getBluetoothSensorVehicles(token, callback);
    }
    //endregion

    //region main
    public void getCompanies(String token, Callback<BaseResponse<List<Company>>> callback) {
        mService.getCompanies(token, callback);
    }

    /**
     * The result type is Object, so Gson builds plain maps, lists or primitives from whatever the
     * result holds.
     */
    public void updateCompany(String token, int companyId, Callback<BaseResponse<Object>> callback) {
        mService.updateCompany(token, companyId, callback);
    }

    /**
     * Yields a single root entry, with the rest of the tree in its children.
     */
    public void getLeftMenuItems(String token, Callback<BaseResponse<LeftMenuItem>> callback) {
        mService.getLeftMenuItems(token, callback);
    }

    /**
     * The callback is typed Object, so the body is not mapped onto the BaseResponse envelope.
     * Logout works the same way.
     */
    public void registerDeviceToNotificationCenter(String token, String firebaseToken, Callback<Object> callback) {
        mService.registerDeviceToNotificationCenter(token, firebaseToken, callback);
    }

    public void logoutDeviceFromNotificationCenter(String token, String firebaseToken, Callback<Object> callback) {
        mService.logoutDeviceFromNotificationCenter(token, firebaseToken, callback);
    }
    //endregion

    //region notifications
    /**
     * The notifications of the user's company within the last days.
     */
    public void getNotifications(String token, int days,
                                 Callback<BaseResponse<java.util.List<com.ixralin.pojos.Notification>>> callback) {
        mService.getNotifications(token, days, callback);
    }

    public void getViolationTypes(String token,
                                  Callback<BaseResponse<java.util.List<com.ixralin.pojos.ViolationType>>> callback) {
        mService.getViolationTypes(token, callback);
    }
    //endregion

    //region map
    public void getMapLocations(String token, int selectedId, String selectedType,
                                Callback<BaseResponse<ArrayList<MapLocation>>> callback) {
        mService.getMapLocations(token, selectedId, selectedType, callback);
    }

    public void getVehicleTree4Socket(String token, Callback<BaseResponse<ArrayList<VehicleTreeResponse>>> callback) {
        mService.getVehicleTree4Socket(token, callback);
    }

    public void mapFastSearch(String token, String query, String bbox,
                              Callback<BaseResponse<ArrayList<MapFastSearchResult>>> callback) {
        mService.mapFastSearch(token, query, bbox, callback);
    }
    //endregion

    //region vehicle details
    public void getVehicleState(String token, int muId, Callback<BaseResponse<VehicleState>> callback) {
        mService.getVehicleState(token, muId, callback);
    }

    public void syncVehicleState(String token, int muId, Callback<BaseResponse<VehicleState>> callback) {
        mService.syncVehicleState(token, muId, callback);
    }

    public void getVehicleIoControls(String token, int muId, Callback<BaseResponse<VehicleIoControlsResponse>> callback) {
        mService.getVehicleIoControls(token, muId, callback);
    }

    /**
     * output names the control and state is the wanted value. The CommandStates in the answer
     * shows which commands are still in progress.
     */
    public void sendOutputCommand(String token, int muId, String output, boolean state, Callback<BaseResponse<CommandStates>> callback) {
        mService.sendOutputCommand(token, muId, output, state, callback);
    }

    public void getValetModeStatus(String token, int muId, Callback<BaseResponse<Boolean>> callback) {
        mService.getValetModeStatus(token, muId, callback);
    }

    public void sendValetModeState(String token, int muId, boolean enable, Callback<BaseResponse<Boolean>> callback) {
        mService.sendValetModeState(token, muId, enable, callback);
    }

    /**
     * The data comes back as a raw JsonObject, so the caller must read the keys itself.
     */
    public void getVehicleCanbus(String token, int muId, Callback<BaseResponse<JsonObject>> callback) {
        mService.getVehicleCanbus(token, muId, callback);
    }

    public void getVehicleNotifications(String token, int muId, Callback<BaseResponse<List<VehicleNotification>>> callback) {
        mService.getVehicleNotifications(token, muId, callback);
    }

    public void getVehicleLocation(String token, int muId, Callback<BaseResponse<MapLocation>> callback) {
        mService.getVehicleLocation(token, muId, callback);
    }

    public void getLocationDetail(String token, int muId, Callback<BaseResponse<MapLocationDetail>> callback) {
        mService.getLocationDetail(token, muId, callback);
    }

    public void getDynamicSensorData(String token, int muId, Callback<BaseResponse<List<MapEventPopupDynamicSensorData>>> callback) {
        mService.getDynamicSensorData(token, muId, callback);
    }

    /**
     * This is the only call that takes muId as a long.
     */
    public void getVehicleProperty(String token, long muId, Callback<BaseResponse<VehicleProperty>> callback) {
        mService.getVehicleProperty(token, muId, callback);
    }

    public void getVehicleTreeSummary(String token, int muId, Callback<BaseResponse<VehicleTreeSummary>> callback) {
        mService.getVehicleTreeSummary(token, muId, callback);
    }
    //endregion

    /**
     * An endpoint whose address can be changed while requests are made through it.
     */
    public static class DynamicEndpoint implements Endpoint {

        /**
         * Null until the first setUrl, which the constructor performs before building the adapter.
         */
        private String mUrl;

        @Override
        public String getUrl() {
            // The RestAdapter reads this for each request, so the latest setUrl wins.
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        @Override
        public String getName() {
            // A fixed name; request addresses come only from getUrl.
            return "default";
        }
    }
}
