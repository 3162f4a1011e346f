/*
 * Settings screen that loads stored preferences into its controls and writes changes back through
 * Prefs: the nearby search distance, the message and push notification toggles, and the
 * organization name. Turning notifications on may first show a consent dialog. Once the user
 * allows it, the setting is stored and registration with the notification center runs while a
 * progress overlay covers the screen, and the registration callback hides it again. The
 * organization entry opens SelectCompanyFragment_ through the activity's changeFragment with a
 * right-to-left animation.
 */
package com.ixralin.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.ixralin.R;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.firebase.AppFirebaseMessagingService;
import com.ixralin.system.FiloturkApp;
import com.ixralin.utils.Prefs;

public class GeneralSettingsFragment extends BaseFragment {

    SeekBar sbNearbyDistance;
    TextView tvNearbyDistance;
    ToggleButton tbMessages;
    ToggleButton tbNotifications;
    TextView tvOrganization;
    FrameLayout flProgress;

    protected void afterViews() {
        int nearbyDistance = Prefs.getInt(mActivity, "nearby_distance");
        // A stored -1 is taken as no saved distance and shows 20; the label then reads the seek
        // bar's own progress, so it shows the value the bar actually holds.
        sbNearbyDistance.setProgress(nearbyDistance == -1 ? 20 : nearbyDistance);
        nearbyDistanceProgressChange(sbNearbyDistance.getProgress());
        boolean messagesEnabled = Prefs.getBoolean(mActivity, "messages_enabled");
        tbMessages.setChecked(messagesEnabled);
        tbNotifications.setChecked(Prefs.isPushNotificationEnabled(mActivity));

        String companyName = Prefs.getString(mActivity, "company_name");
        // When no company name is stored, the label keeps its layout text.
        if (!TextUtils.isEmpty(companyName)) {
            tvOrganization.setText(companyName);
        }
    }

    protected void nearbyDistanceProgressChange(int progress) {
        // For progress 35 the km string is formatted with "35".
        tvNearbyDistance.setText(getResources().getString(R.string.km, "" + progress));
    }

    protected void nearbyDistanceTouchStop(SeekBar seekBar) {
        // Stored only when the drag ends, not on each progress step.
        Prefs.saveNearbyDistance(mActivity, seekBar.getProgress());
    }

    protected void checkedChangeMessages(CompoundButton checkbox, boolean checked) {
        Prefs.put(mActivity, "messages_enabled", checked);
    }

    protected void checkedChangeNotifications(CompoundButton checkbox, boolean checked) {
        // When enabling while the consent prompt is still due, nothing is stored yet; the dialog
        // decides whether to enable notifications or uncheck the toggle.
        if (checked && Prefs.shouldShowPushNotificationPermission(FiloturkApp.getAppContext())) {
            showPushNotificationPermission();
            return;
        }
        showProgress();
        Prefs.setPushNotificationEnabled(FiloturkApp.getAppContext(), checked);
        if (checked) {
            // The overlay stays up until the register or unregister callback hides it.
            AppFirebaseMessagingService.registerNotificationCenter(FiloturkApp.getAppContext(), result -> hideProgress());
        } else {
            AppFirebaseMessagingService.unregisterNotificationCenter(FiloturkApp.getAppContext(), result -> hideProgress());
        }
    }

    protected void clickSelectCompany() {
        mActivity.changeFragment(SelectCompanyFragment_.builder().build(),
                true, true, AnimationDirection.FROM_RIGHT_TO_LEFT);
    }

    private void showPushNotificationPermission() {
        new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat)
                // Back or an outside tap reverts the toggle as the cancel button does.
                .setCancelable(true).setOnCancelListener(di -> tbNotifications.setChecked(false))
                .setTitle(R.string.push_notifications)
                .setMessage(R.string.msg_push_notification_permission)
                .setNegativeButton(R.string.cancel, (di, which) -> {
                    di.dismiss();
                    tbNotifications.setChecked(false);
                })
                .setPositiveButton(R.string.i_allow, (di, which) -> {
                    di.dismiss();
                    // Records the consent so that later toggles skip the dialog.
                    Prefs.setShouldShowPushNoticationPermission(FiloturkApp.getAppContext(), false);
                    onPushNotificationPermissionAllowed();
                }).show();
    }

    private void onPushNotificationPermissionAllowed() {
        showProgress();
        Prefs.setPushNotificationEnabled(FiloturkApp.getAppContext(), true);
        AppFirebaseMessagingService.registerNotificationCenter(FiloturkApp.getAppContext(),
                result -> hideProgress());
    }


    private void showProgress() {
        flProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        flProgress.setVisibility(View.GONE);
    }
}
