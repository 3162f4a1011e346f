/*
 * Defines the contract between the login screen and its presenter. The presenter pulls credentials
 * and captcha input from the view and answers through the view's callbacks: success, automatic
 * login, forced password change, required captcha, a received captcha, payment and plain messages.
 * The two check methods let input be validated before any request is sent.
 */
package com.ixralin.presenters;

import android.content.Context;

import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.CaptchaResponse;
import com.ixralin.pojos.LoginResponse;

public interface LoginPresenter {

    void login();

    void loginWithCaptcha();

    void autologin(String username, String password);

    boolean isUsernameOrPasswordEmpty(String username, String password);

    boolean isCaptchaCodeEmpty(String captchaCode);

    void requestCaptcha();

    interface View extends BaseView, ErrorView {
        String getUsername();

        String getPassword();

        String getCaptchaKey();

        String getCaptchaCode();

        void onLoginSuccess(BaseResponse<LoginResponse> result);

        void onAutoLoginSuccess(BaseResponse<LoginResponse> result);

        void onForcePasswordChange(BaseResponse<LoginResponse> result);

        void onForceCaptcha();

        void onCaptchaReceived(CaptchaResponse captchaResponse);

        void showPaymentRequiredMessage(String message);

        void showMessage(String message);

        Context getContext();
    }
}
