/*
 * Drives the login screen: it reads credentials from the View, resolves the server endpoint, logs
 * in, and routes each outcome to a View callback. When BuildConfig.multiServer is set, login goes
 * straight to the shared loginCallback, which derives the endpoint from the serverName in the
 * response. Otherwise loadBaseUrl first resolves the endpoint for the username, and login then
 * runs against it. login, loginWithCaptcha and autologin increment IxralinCountingIdlingResource
 * before their request, and their callbacks decrement it on each outcome. A 401 or 400 carrying a
 * message clears stored user data and can switch the View to captcha through handleCaptcha.
 */
package com.ixralin.presenters.impls;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.ixralin.AppBuildSettings;
import com.ixralin.BuildConfig;
import com.ixralin.common.util.LeftMenuContentsContainer;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.CaptchaResponse;
import com.ixralin.pojos.LoginResponse;
import com.ixralin.presenters.LoginPresenter;
import com.ixralin.system.FiloturkApp;
import com.ixralin.utils.CommonUtils;
import com.ixralin.utils.IxralinCountingIdlingResource;
import com.ixralin.utils.Prefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LoginPresenterImpl implements LoginPresenter {
    private static final String TAG = "LoginPresenterImpl";
    /**
     * A single NetworkManager is held for endpoint handling; the login requests themselves go
     * through getExcept(InstanceExcept.Login).
     */
    final NetworkManager mNetworkManager = NetworkManager.get();
    private final LoginPresenter.View mView;
    /**
     * Once a login succeeds, the Crashlytics user id is set to the username.
     */
    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public LoginPresenterImpl(LoginPresenter.View loginView) {
        this.mView = loginView;
    }

    @Override
    public void login() {
        // Credentials are captured once into finals, so the nested callbacks use the values
        // present when login started.
        final String username = mView.getUsername();
        final String password = mView.getPassword();

        // The endpoint is reset before each attempt, so the URL lookup or the multi-server login
        // does not start from a URL that an earlier login set.
        mNetworkManager.resetBaseEndpointUrl();
        // Each terminal branch in the callbacks below has exactly one matching decrement; a branch
        // that skips it leaves the resource busy.
        IxralinCountingIdlingResource.increment();

        if (BuildConfig.multiServer) {
            loginMultiServer(false);
        } else {
            // Handles the lookup of the user's base endpoint URL. Only a lookup the server marks
            // successful leads on to the actual login request.
            Callback<BaseResponse<String>> responseCallback = new Callback<BaseResponse<String>>() {
                @Override
                public void success(BaseResponse<String> baseEndpointUrlResponse, Response response) {
                    Log.d(TAG,"inside success callback of wld request");
                    if (baseEndpointUrlResponse.isSuccess()) {
                        mNetworkManager.changeEndpointUrl(baseEndpointUrlResponse.getResult());
                        Log.d(TAG,baseEndpointUrlResponse.getResult());
                        // The login runs only after changeEndpointUrl, so it reaches the server
                        // that the lookup returned.
                        NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).login(username, password, new Callback<BaseResponse<LoginResponse>>() {
                            @Override
                            public void success(BaseResponse<LoginResponse> loginResponseBaseResponse, Response response) {
                                // A forced password change is sent to onForcePasswordChange
                                // instead of onLoginSuccess; either way, progress is hidden and
                                // the Crashlytics id is set.
                                if (loginResponseBaseResponse.getResult().getForcePasswordChange()) {
                                    mView.onForcePasswordChange(loginResponseBaseResponse);
                                }else {
                                    mView.onLoginSuccess(loginResponseBaseResponse);
                                }

                                mView.showProgress(false);
                                crashlytics.setUserId(username);
                                IxralinCountingIdlingResource.decrement();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A null response means no HTTP response arrived, for example a
                                // network failure, so no status or body can be read.
                                if (error.getResponse() == null) {
                                    mView.onError();
                                } else {
                                    // 401 and 400 count as authentication errors. Example: a 401
                                    // with body {"message":"m","result":{"forceCaptcha":true}}
                                    // shows "m", clears user data and menu contents, then calls
                                    // onForceCaptcha.
                                    if (error.getResponse()!=null && ((error.getResponse().getStatus() == 401) || (error.getResponse().getStatus()==400))){
                                        JsonObject errorBody = CommonUtils.getRetrofitErrorAsJsonObject(error);
                                        //authentication error

                                        if (errorBody != null && errorBody.has("message")) {
                                            mView.showMessage(errorBody.get("message").getAsString());

                                            // clear stored user data after a rejected login
                                            Prefs.clearUserData(mView.getContext());
                                            LeftMenuContentsContainer.resetDatas();

                                            handleCaptcha(errorBody);
                                        } else {
                                            mView.onError();
                                        }
                                    }
                                    else if (error.getResponse().getStatus() == 402) {
                                        // Status 402 shows the server's message as a
                                        // payment-required notice, without clearing user data.
                                        JsonObject errorBody = CommonUtils.getRetrofitErrorAsJsonObject(error);
                                        if (errorBody != null && errorBody.has("message")) {
                                            mView.showPaymentRequiredMessage(errorBody.get("message").getAsString());
                                        } else {
                                            mView.onError();
                                        }
                                    } else {
                                        // Any other HTTP status falls back to the generic error.
                                        mView.onError();
                                    }
                                }
                                // Runs after every failure branch above, so progress is hidden and
                                // the idling count balanced whatever the status was.
                                mView.showProgress(false);
                                IxralinCountingIdlingResource.decrement();
                            }
                        });
                    } else {
                        //Not success
                        Timber.i("Clear");
                        // A lookup the server marks unsuccessful clears stored user data and the
                        // endpoint.
                        resetEndpointUrlData();
                        mView.showProgress(false);
                        mView.onError();
                        IxralinCountingIdlingResource.decrement();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed lookup clears stored user data and the endpoint before it reports
                    // anything.
                    Timber.i("Clear " + error);
                    resetEndpointUrlData();
                    JsonObject errorBody = CommonUtils.getRetrofitErrorAsJsonObject(error);
                    // An HTTP error body that is not JSON or has no "message" field is shown as a
                    // server error.
                    if (errorBody != null && errorBody.has("message")) {
                        mView.showMessage(errorBody.get("message").getAsString());
                    } else {
                        mView.onError();
                    }
                    mView.showProgress(false);
                    IxralinCountingIdlingResource.decrement();

                }
            };


            // get base endpoint url of the domain
            mNetworkManager.loadBaseUrl(username, responseCallback);
        }
    }

    @Override
    public void loginWithCaptcha() {
        // Follows the same flow as login but also sends the captcha code and key. Its failure
        // handler differs: a null response, or any status other than 401 or 400 (402 included),
        // goes to onError.
        final String username = mView.getUsername();
        final String password = mView.getPassword();
        final String captchaCode = mView.getCaptchaCode();
        final String captchaKey = mView.getCaptchaKey();

        mNetworkManager.resetBaseEndpointUrl();
        IxralinCountingIdlingResource.increment();

        if (BuildConfig.multiServer) {
            loginMultiServer(true);
        } else {
            Callback<BaseResponse<String>> responseCallback = new Callback<BaseResponse<String>>() {
                @Override
                public void success(BaseResponse<String> baseEndpointUrlResponse, Response response) {
                    Log.d(TAG,"inside success callback of wld request");
                    if (baseEndpointUrlResponse.isSuccess()) {
                        mNetworkManager.changeEndpointUrl(baseEndpointUrlResponse.getResult());
                        Log.d(TAG,baseEndpointUrlResponse.getResult());
                        NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).loginWithCaptcha(username, password, captchaCode, captchaKey, new Callback<BaseResponse<LoginResponse>>() {
                            @Override
                            public void success(BaseResponse<LoginResponse> loginResponseBaseResponse, Response response) {
                                if (loginResponseBaseResponse.getResult().getForcePasswordChange()) {
                                    mView.onForcePasswordChange(loginResponseBaseResponse);
                                }else {
                                    mView.onLoginSuccess(loginResponseBaseResponse);
                                }
                                mView.showProgress(false);
                                crashlytics.setUserId(username);
                                IxralinCountingIdlingResource.decrement();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (error.getResponse()!=null && ((error.getResponse().getStatus() == 401) || (error.getResponse().getStatus()==400))){
                                    //authentication error
                                    JsonObject errorBody = CommonUtils.getRetrofitErrorAsJsonObject(error);

                                    if (errorBody != null && errorBody.has("message")) {
                                        mView.showMessage(errorBody.get("message").getAsString());

                                        // clear stored user data after a rejected login
                                        Prefs.clearUserData(mView.getContext());
                                        LeftMenuContentsContainer.resetDatas();

                                        handleCaptcha(errorBody);
                                    } else {
                                        mView.onError();
                                    }
                                } else {
                                    mView.onError();
                                }
                                mView.showProgress(false);
                                IxralinCountingIdlingResource.decrement();
                            }
                        });
                    } else {
                        //Not success
                        Timber.i("Clear");
                        resetEndpointUrlData();
                        mView.showProgress(false);
                        mView.onError();
                        IxralinCountingIdlingResource.decrement();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.i("Clear " + error);
                    resetEndpointUrlData();
                    JsonObject errorBody = CommonUtils.getRetrofitErrorAsJsonObject(error);
                    if (errorBody != null && errorBody.has("message")) {
                        mView.showMessage(errorBody.get("message").getAsString());
                    } else {
                        mView.onError();
                    }
                    mView.showProgress(false);
                    IxralinCountingIdlingResource.decrement();

                }
            };

            mNetworkManager.loadBaseUrl(username, responseCallback);
        }
    }

    @Override
    public void autologin(final String username, final String password) {
        // Uses credentials passed in and the current endpoint, with no reset or lookup first.
        // Success goes to onAutoLoginSuccess whatever the force-password flag says, and every
        // failure goes to onError.
        mView.showProgress(true);

        IxralinCountingIdlingResource.increment();
        NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).login(username, password, new Callback<BaseResponse<LoginResponse>>() {
            @Override
            public void success(BaseResponse<LoginResponse> loginResponse, Response response) {
                mView.onAutoLoginSuccess(loginResponse);
                mView.showProgress(false);
                crashlytics.setUserId(username);
                IxralinCountingIdlingResource.decrement();
            }

            @Override
            public void failure(RetrofitError error) {
                mView.onError();
                mView.showProgress(false);
                IxralinCountingIdlingResource.decrement();
            }
        });

    }

    /**
     * Uses the application context rather than the View's, and is called on lookup failures and
     * multi-server login failures.
     */
    private void resetEndpointUrlData() {
        NetworkManager networkManager = NetworkManager.get();

        // clear stored user data
        Prefs.clearUserData(FiloturkApp.getAppContext());
        // reset network manager
        networkManager.resetBaseEndpointUrl();
    }

    @Override
    public boolean isUsernameOrPasswordEmpty(String username, String password) {
        // TextUtils.isEmpty treats null as empty, so a null or "" in either field returns true.
        return TextUtils.isEmpty(username) || TextUtils.isEmpty(password);
    }

    @Override
    public boolean isCaptchaCodeEmpty(String captchaCode) {
        // Returns true for a null or empty code, the same test as for the credentials.
        if (TextUtils.isEmpty(captchaCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects an error body shaped {"result":{"forceCaptcha":bool}}. A missing key or a false
     * value leaves the View unchanged.
     */
    private void handleCaptcha(JsonObject errorBody) {
        if (errorBody.has("result")) {
            JsonObject resultJsonObject = errorBody.getAsJsonObject("result");

            if (resultJsonObject.has("forceCaptcha")) {
                final Boolean forceCaptcha = resultJsonObject.get("forceCaptcha").getAsBoolean();

                Log.d(TAG,"----inside handleCaptcha");
                Log.d(TAG,forceCaptcha.toString());

                if (forceCaptcha) {
                    mView.onForceCaptcha();
                }
            }
        }
    }

    @Override
    public void requestCaptcha() {
        // the captcha is requested from the endpoint without the "/api" suffix
        mNetworkManager.getDynamicEndpoint().setUrl(mNetworkManager.getDynamicEndpoint().getUrl().replace("/api", ""));

        // String.replace removes every "/api", not only a trailing one, so "host/api" becomes
        // "host". Success passes the captcha to onCaptchaReceived; only failure hides progress.
        mNetworkManager.getCaptcha(new Callback<BaseResponse<CaptchaResponse>>() {
            @Override
            public void success(BaseResponse<CaptchaResponse> captchaResponseBaseResponse, Response response) {
                Log.d(TAG,"captcha request success");
                mView.onCaptchaReceived(captchaResponseBaseResponse.getResult());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG,"captcha request failure");
                JsonObject errorBodyJsonObject = CommonUtils.getRetrofitErrorAsJsonObject(error);
                if (errorBodyJsonObject != null && errorBodyJsonObject.has("message")) {
                    mView.showMessage(errorBodyJsonObject.get("message").getAsString());
                } else {
                    mView.onError();
                }
                mView.showProgress(false);
            }
        });
    }

    private void loginWithServerPrefix() {

        // Sends an empty server prefix and reports through the same loginCallback as the
        // multi-server path.
        String username = mView.getUsername();
        String password = mView.getPassword();

        mView.showProgress(true);

        String serverPrefix = "";
        NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).loginWithServerPrefix(serverPrefix, username, password, loginCallback);
    }

    private void loginMultiServer(boolean withCaptcha) {
        // withCaptcha picks the captcha login using the View's code and key. Both requests report
        // to loginCallback, which sets the endpoint from the response.
        String username = mView.getUsername();
        String password = mView.getPassword();

        mView.showProgress(true);

        if (withCaptcha) {
            NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).loginWithCaptcha(username, password, mView.getCaptchaCode(), mView.getCaptchaKey(), loginCallback);
        } else {
            NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).login(username, password, loginCallback);
        }
    }

    /**
     * Shared result handler for the multi-server logins. On success, the serverName in the
     * response selects the endpoint that later requests use.
     */
    private final Callback<BaseResponse<LoginResponse>> loginCallback = new Callback<BaseResponse<LoginResponse>>() {

        @Override
        public void success(BaseResponse<LoginResponse> loginResponseBaseResponse, Response response) {

            if (!loginResponseBaseResponse.isSuccess()) {
                // http success response, but the server reported the request as unsuccessful
                mView.showProgress(false);
                final String err = loginResponseBaseResponse.getMessage();
                mView.showMessage(err);
            } else {
                // initialize base endpoint url of the determined server name
                final LoginResponse loginResponse = loginResponseBaseResponse.getResult();
                String serverName = loginResponse.getServerName();

                // initialize endpoint base url
                serverName = serverName.toLowerCase();
                // Example: serverName "EU1" is lowercased and becomes AppBuildSettings.Endpoint +
                // "/eu1".
                String apiEndpoint = AppBuildSettings.Endpoint + "/" + serverName;
                NetworkManager.getExcept(NetworkManager.InstanceExcept.Login).changeEndpointUrl(apiEndpoint);

                if ((loginResponse.getForcePasswordChange())) {

                    mView.showProgress(false);
                    mView.onForcePasswordChange(loginResponseBaseResponse);

                } else {
                    mView.showProgress(false);
                    mView.onLoginSuccess(loginResponseBaseResponse);
                    // The Crashlytics id here comes from the username in the response, not from
                    // the View's field.
                    crashlytics.setUserId(loginResponse.getUsername());
                }
            }
            // Sits outside both branches, so the idling count is balanced whether or not the
            // server reported success.
            IxralinCountingIdlingResource.decrement();
        }

        @Override
        public void failure(RetrofitError error) {
            // Failure clears stored user data and the endpoint first, so the next attempt starts
            // from the default URL.
            resetEndpointUrlData();

            mView.showProgress(false);

            JsonObject errorBody = CommonUtils.getRetrofitErrorAsJsonObject(error);
            if (errorBody != null && errorBody.has("message")) {
                final String err = errorBody.get("message").getAsString();
                mView.showMessage(err);
            } else {
                // no response was received from the server, or its body carries no message
                mView.onError();
            }

            IxralinCountingIdlingResource.decrement();
        }
    };

}
