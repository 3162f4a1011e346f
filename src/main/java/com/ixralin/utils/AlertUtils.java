/*
 * Shows a modal alert with the generic error title, the server-error message and an OK button
 * whose null listener just dismisses it.
 */
package com.ixralin.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixralin.R;

public class AlertUtils {

    public static void showServerErrorAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(R.string.server_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
