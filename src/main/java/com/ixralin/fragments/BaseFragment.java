/*
 * Base for the app's fragments. It holds the host BaseActivity once attached and routes toasts,
 * server-error alerts, token reads and logout through it. Subclasses inherit an empty
 * onBackPressed to override.
 */
package com.ixralin.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixralin.activities.BaseActivity;
import com.ixralin.activities.LoginActivity_;
import com.ixralin.presenters.OnBackPressed;
import com.ixralin.utils.AlertUtils;
import com.ixralin.utils.Prefs;

public abstract class BaseFragment extends Fragment implements OnBackPressed {

    protected BaseActivity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a BaseActivity or this cast throws ClassCastException. mActivity stays
        // null until attach, so the helpers below need the fragment to be attached first.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.hideKeyboard();
    }

    protected void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    protected void showServerError() {
        AlertUtils.showServerErrorAlert(mActivity);
    }

    protected void showToast(String message, int time) {
        Toast.makeText(mActivity, message, time).show();
    }

    public void logout() {
        // User data is cleared before the login screen starts, so the new task opens with no
        // stored session.
        Prefs.clearUserData(mActivity);

        // Navigate to login page after logout
        // Addition Flags allow user cannot use on back button after logout: the whole task is
        // cleared, whether or not the login screen is in it
        LoginActivity_.intent(mActivity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        // finish also ends the host activity itself, after the login task has been started.
        mActivity.finish();
    }

    public String getToken() {
        return Prefs.getToken(mActivity);
    }

    @Override
    public void onBackPressed () {

    }

}
