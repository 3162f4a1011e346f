/*
 * Holds one detail row of a notification and fills it from a label/value pair, with pair.first
 * going to the key text and pair.second to the value text.
 */
package com.ixralin.ui.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;

/**
 * One label/value row of the notification detail.
 */
public class NotificationDetailViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvKey, tvValue;

    public NotificationDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once here, so rebinding a recycled row skips findViewById.
        tvKey = itemView.findViewById(R.id.textViewKey);
        tvValue = itemView.findViewById(R.id.textViewValue);
    }

    void bind(Pair<String, String> pair) {
        tvKey.setText(pair.first);
        tvValue.setText(pair.second);
    }
}
