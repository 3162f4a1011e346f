/*
 * Shows one notification row by copying a NotificationModel's details, formatted time and plate
 * into three text views. NotificationsItemView_ assigns those views after inflation, so bind must
 * run after that.
 */
package com.ixralin.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixralin.data.NotificationModel;

public class NotificationsItemView extends LinearLayout {

    TextView tvDetails, tvTime, tvPlate;

    public NotificationsItemView(Context context) {
        super(context);
    }

    public void bind(NotificationModel model) {
        tvDetails.setText(model.details);
        tvTime.setText(model.formattedTime);
        tvPlate.setText(model.plate);
    }
}
