/*
 * Signs the user in through LoginPresenter: this screen supplies the typed username, password and
 * captcha code and shows whatever the presenter reports back. clickLogin checks the fields and
 * picks a plain or a captcha login. Once the server demands a captcha, onForceCaptcha shows the
 * captcha area and fetches an image, and every later click takes the captcha path. A successful
 * login stores the user, the credentials and the starting selection, then opens MainActivity_ and
 * closes this screen.
 */
package com.ixralin.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixralin.R;
import com.ixralin.enums.SideMenuSelectionType;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.CaptchaResponse;
import com.ixralin.pojos.LoginResponse;
import com.ixralin.presenters.LoginPresenter;
import com.ixralin.presenters.impls.LoginPresenterImpl;
import com.ixralin.utils.AlertUtils;
import com.ixralin.utils.Prefs;

/**
 * The start screen: the user signs in with username and password (and a captcha when the server
 * asks for one).
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.View {

    /**
     * Package-private so LoginActivity_ can bind it from the layout before afterViews runs.
     */
    EditText etUsername;

    EditText etPassword;

    View captchaLayout;

    ImageView ivCaptcha;

    EditText etCaptchaCode;

    View progressBar;

    private final LoginPresenter mPresenter = new LoginPresenterImpl(this);

    /**
     * Key of the captcha image last received; it is null until onCaptchaReceived runs, and it is
     * sent along with the typed code.
     */
    private String mCaptchaKey;

    protected void afterViews() {
    }

    /**
     * Four cases, in this order: an empty username or password shows a message; a hidden captcha
     * area means a plain login; a visible area with an empty code shows a message; otherwise a
     * captcha login is made. The progress bar is shown only when a request is actually sent.
     */
    protected void clickLogin() {
        hideKeyboard();
        if (mPresenter.isUsernameOrPasswordEmpty(getUsername(), getPassword())) {
            showMessage(getString(R.string.login_empty_fields));
        } else if (captchaLayout.getVisibility() != View.VISIBLE) {
            showProgress(true);
            mPresenter.login();
        } else if (mPresenter.isCaptchaCodeEmpty(getCaptchaCode())) {
            showMessage(getString(R.string.login_empty_captcha_code));
        } else {
            showProgress(true);
            mPresenter.loginWithCaptcha();
        }
    }

    @Override
    public String getUsername() {
        // Only the username is trimmed; the password is taken exactly as typed, so any spaces in
        // it are kept.
        return etUsername.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public String getCaptchaKey() {
        return mCaptchaKey;
    }

    @Override
    public String getCaptchaCode() {
        return etCaptchaCode.getText().toString().trim();
    }

    @Override
    public void onLoginSuccess(BaseResponse<LoginResponse> result) {
        Prefs.saveUserData(this, result.getResult());
        Prefs.saveUserLoginAndPassword(this, getUsername(), getPassword());
        // The organization is the side menu's selection until the user picks another item.
        Prefs.saveSelectedItem(this, SideMenuSelectionType.ORGANIZATION.getValue(), Prefs.getCompanyId(this));

        // Closing this screen after starting the main one means Back from the main screen does not
        // return to this login form.
        MainActivity_.intent(this).start();
        finish();
    }

    @Override
    public void onAutoLoginSuccess(BaseResponse<LoginResponse> result) {
        // The login screen never logs in automatically.
    }

    @Override
    public void onForcePasswordChange(BaseResponse<LoginResponse> result) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_password_change_title)
                .setMessage(R.string.login_password_change_required)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onForceCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        mPresenter.requestCaptcha();
    }

    @Override
    public void onCaptchaReceived(CaptchaResponse captchaResponse) {
        mCaptchaKey = captchaResponse.getKey();
        // The image arrives as Base64 text; if the decoded bytes are not a valid image,
        // decodeByteArray returns null and the view is left empty.
        byte[] png = Base64.decode(captchaResponse.getImage(), Base64.DEFAULT);
        ivCaptcha.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        // Clears the old entry so that a code typed for an earlier image is not sent with the new
        // key.
        etCaptchaCode.setText("");
    }

    @Override
    public void showPaymentRequiredMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_payment_required_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean isProgress) {
        progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError() {
        AlertUtils.showServerErrorAlert(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
