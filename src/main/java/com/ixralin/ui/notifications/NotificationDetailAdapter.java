/*
 * Renders a fixed list of label and value pairs for the notification detail screen, one list item
 * per pair.
 */
package com.ixralin.ui.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;

import java.util.List;

public class NotificationDetailAdapter extends RecyclerView.Adapter<NotificationDetailViewHolder> {

    /**
     * Kept as given, and no method replaces it, so the rows are fixed once the adapter is
     * constructed.
     */
    private List<Pair<String, String>> pairs;

    public NotificationDetailAdapter(List<Pair<String, String>> pairs){
        this.pairs = pairs;
    }

    @NonNull
    @Override
    public NotificationDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification_detail, parent, false);
        return new NotificationDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationDetailViewHolder holder, int position) {
        // Each pair is handed whole to the view holder.
        holder.bind(pairs.get(position));
    }

    @Override
    public int getItemCount() {
        return pairs.size();
    }
}
