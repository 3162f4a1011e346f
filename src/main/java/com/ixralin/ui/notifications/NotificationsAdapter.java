/*
 * Backs the notifications list: it holds the models, creates a row view for each item and passes
 * each row the click listener. Callers set the listener and supply data with updateNotifications.
 * On a click, they map the reported position back to a model with getNotification.
 */
package com.ixralin.ui.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;
import com.ixralin.data.NotificationModel;
import com.ixralin.utils.FTAdapterClickListener;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapterViewHolder> {

    /**
     * Owned by the adapter; updates copy into it instead of swapping the reference, so later
     * changes to the caller's list do not affect the rows.
     */
    private final ArrayList<NotificationModel> notifications;
    private FTAdapterClickListener clickListener;

    public NotificationsAdapter() {
        notifications = new ArrayList<>();
    }

    @NonNull
    @Override
    public NotificationsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notifications_view, parent, false);
        // The listener is captured when a holder is created, so setClickListener must be called
        // before rows are first built; holders made earlier keep the earlier, possibly null,
        // listener.
        return new NotificationsAdapterViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationsAdapterViewHolder holder, int position) {
        holder.bind(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Positions come from the click callback; an index outside zero to size minus one throws
     * IndexOutOfBoundsException.
     */
    public NotificationModel getNotification(int pos){
        return notifications.get(pos);
    }

    /**
     * Replaces the current notifications with the given list and refreshes the whole view.
     */
    public void updateNotifications(ArrayList<NotificationModel> list){
        notifications.clear();
        notifications.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only holders created after this call receive the new listener; see onCreateViewHolder.
     */
    public void setClickListener(FTAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
