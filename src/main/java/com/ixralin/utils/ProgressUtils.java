package com.ixralin.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixralin.R;

/**
 * One progress dialog at a time for work that the user waits for.
 */
public class ProgressUtils {

    /**
     * Static so that only one dialog exists app-wide. It keeps its activity referenced until
     * hideProgressIfNeeded runs.
     */
    private static ProgressDialog sProgressDialog;

    /** Shows the dialog over the activity unless one is already shown. */
    public static void showProgressIfNeeded(Context context) {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            return;
        }
        // A dialog needs a live activity window, so other contexts and finishing activities get
        // nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage(context.getString(R.string.progress_loading));
        // Not cancelable by the user, so only hideProgressIfNeeded closes it.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void hideProgressIfNeeded() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                try {
                    sProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its activity is gone already
                }
            }
            // Cleared even when not showing, so the next show builds a fresh dialog for the
            // current activity.
            sProgressDialog = null;
        }
    }
}
