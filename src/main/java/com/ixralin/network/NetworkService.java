package com.ixralin.network;

import com.google.gson.JsonObject;
import com.ixralin.AppBuildSettings;
import com.ixralin.BuildConfig;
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

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The backend's API. Requests of a signed-in user carry the session token in the Authorization
 * header.
 */
public interface NetworkService {

    /**
     * Where the domain lookup is asked; the lookup answers the API address of the user's server.
     */
    String WLD_BASE_ENDPOINT = AppBuildSettings.Endpoint;

    String AUTHORIZATION = "Authorization";

    //region login
    @GET(BuildConfig.wldRequest)
    void loadBaseUrl(@Query("username") String username, Callback<BaseResponse<String>> callback);

    @FormUrlEncoded
    @POST("/login")
    void login(@Field("username") String username, @Field("password") String password,
               Callback<BaseResponse<LoginResponse>> callback);

    @FormUrlEncoded
    @POST("/login")
    void loginWithCaptcha(@Field("username") String username, @Field("password") String password,
                          @Field("captchaCode") String captchaCode, @Field("captchaKey") String captchaKey,
                          Callback<BaseResponse<LoginResponse>> callback);

    @FormUrlEncoded
    @POST("/login")
    void loginWithServerPrefix(@Field("serverPrefix") String serverPrefix, @Field("username") String username,
                               @Field("password") String password, Callback<BaseResponse<LoginResponse>> callback);

    @GET("/captcha")
    void getCaptcha(Callback<BaseResponse<CaptchaResponse>> callback);
    //endregion

    //region fleet
    @GET("/fleetTracking")
    void getFleetTracking(@Header(AUTHORIZATION) String token, @Query("type") String type, @Query("id") int id,
                          Callback<BaseResponse<List<Vehicle>>> callback);

    @GET("/fleetTracking/nearby")
    void getNearbyVehicles(@Header(AUTHORIZATION) String token, @Query("lat") double lat, @Query("lng") double lng,
                           @Query("distance") int distance, Callback<BaseResponse<List<Vehicle>>> callback);

    @GET("/bluetoothSensorVehicles")
    void getBluetoothSensorVehicles(@Header(AUTHORIZATION) String token,
                                    Callback<BaseResponse<List<BluetoothSensorVehicle>>> callback);
    //endregion

    //region main
    @GET("/companies")
    void getCompanies(@Header(AUTHORIZATION) String token, Callback<BaseResponse<List<Company>>> callback);

    @FormUrlEncoded
    @POST("/companies/update")
    void updateCompany(@Header(AUTHORIZATION) String token, @Field("companyId") int companyId,
                       Callback<BaseResponse<Object>> callback);

    @GET("/leftMenu")
    void getLeftMenuItems(@Header(AUTHORIZATION) String token, Callback<BaseResponse<LeftMenuItem>> callback);

    @FormUrlEncoded
    @POST("/notificationCenter/register")
    void registerDeviceToNotificationCenter(@Header(AUTHORIZATION) String token,
                                            @Field("firebaseToken") String firebaseToken, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/notificationCenter/logout")
    void logoutDeviceFromNotificationCenter(@Header(AUTHORIZATION) String token,
                                            @Field("firebaseToken") String firebaseToken, Callback<Object> callback);
    //endregion

    //region notifications
    @GET("/notifications")
    void getNotifications(@retrofit.http.Header(AUTHORIZATION) String token, @Query("days") int days,
                          Callback<BaseResponse<java.util.List<com.ixralin.pojos.Notification>>> callback);

    @GET("/violationTypes")
    void getViolationTypes(@retrofit.http.Header(AUTHORIZATION) String token,
                           Callback<BaseResponse<java.util.List<com.ixralin.pojos.ViolationType>>> callback);
    //endregion

    //region map
    @GET("/map/locations")
    void getMapLocations(@Header(AUTHORIZATION) String token, @Query("selectedId") int selectedId,
                         @Query("selectedType") String selectedType,
                         Callback<BaseResponse<ArrayList<MapLocation>>> callback);

    @GET("/map/vehicletree")
    void getVehicleTree4Socket(@Header(AUTHORIZATION) String token,
                               Callback<BaseResponse<ArrayList<VehicleTreeResponse>>> callback);

    @GET("/map/fastsearch")
    void mapFastSearch(@Header(AUTHORIZATION) String token, @Query("query") String query, @Query("bbox") String bbox,
                       Callback<BaseResponse<ArrayList<MapFastSearchResult>>> callback);
    //endregion

    //region vehicle details
    @GET("/vehicles/{muId}/state")
    void getVehicleState(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                         Callback<BaseResponse<VehicleState>> callback);

    @POST("/vehicles/{muId}/state/sync")
    void syncVehicleState(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                          Callback<BaseResponse<VehicleState>> callback);

    @GET("/vehicles/{muId}/outputs")
    void getVehicleIoControls(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                              Callback<BaseResponse<VehicleIoControlsResponse>> callback);

    @FormUrlEncoded
    @POST("/vehicles/{muId}/outputs")
    void sendOutputCommand(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                           @Field("output") String output, @Field("state") boolean state,
                           Callback<BaseResponse<CommandStates>> callback);

    @GET("/vehicles/{muId}/valet")
    void getValetModeStatus(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                            Callback<BaseResponse<Boolean>> callback);

    @FormUrlEncoded
    @POST("/vehicles/{muId}/valet")
    void sendValetModeState(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                            @Field("enable") boolean enable, Callback<BaseResponse<Boolean>> callback);

    @GET("/vehicles/{muId}/canbus")
    void getVehicleCanbus(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                          Callback<BaseResponse<JsonObject>> callback);

    @GET("/vehicles/{muId}/notifications")
    void getVehicleNotifications(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                                 Callback<BaseResponse<List<VehicleNotification>>> callback);

    @GET("/vehicles/{muId}/location")
    void getVehicleLocation(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                            Callback<BaseResponse<MapLocation>> callback);

    @GET("/vehicles/{muId}/location/detail")
    void getLocationDetail(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                           Callback<BaseResponse<MapLocationDetail>> callback);

    @GET("/vehicles/{muId}/sensors")
    void getDynamicSensorData(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                              Callback<BaseResponse<List<MapEventPopupDynamicSensorData>>> callback);

    @GET("/vehicles/{muId}/property")
    void getVehicleProperty(@Header(AUTHORIZATION) String token, @Path("muId") long muId,
                            Callback<BaseResponse<VehicleProperty>> callback);

    @GET("/vehicles/{muId}/summary")
    void getVehicleTreeSummary(@Header(AUTHORIZATION) String token, @Path("muId") int muId,
                               Callback<BaseResponse<VehicleTreeSummary>> callback);
    //endregion
}
