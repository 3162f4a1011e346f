/*
 * Shows one notification row with its details, formatted time and plate, and reports a click on
 * the whole row together with the row's current position.
 */
package com.ixralin.ui.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;
import com.ixralin.data.NotificationModel;
import com.ixralin.utils.DateUtils;
import com.ixralin.utils.FTAdapterClickListener;

public class NotificationsAdapterViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvDetails, tvTime, tvPlate;

    public NotificationsAdapterViewHolder(@NonNull View itemView, FTAdapterClickListener clickListener) {
        super(itemView);

        tvDetails = itemView.findViewById(R.id.tvDetails);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvPlate = itemView.findViewById(R.id.tvPlate);

        // The listener is checked at click time, so a holder built without one ignores taps.
        // getAdapterPosition is read when the click happens, so it gives the current position
        // rather than the one at bind time.
        itemView.setOnClickListener(view -> {
            if (clickListener != null){
                clickListener.onClick(itemView, getAdapterPosition());
            }
        });

    }

    void bind(NotificationModel notification){

        // DateUtils formats the time; the raw time field is never shown.
        String time = DateUtils.formatDateForNotifications(notification.time);

        tvDetails.setText(notification.details);
        tvTime.setText(time);
        tvPlate.setText(notification.plate);
    }

}
