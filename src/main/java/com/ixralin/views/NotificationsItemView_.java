/*
 * Inflates the notification row layout and wires its text views through the AndroidAnnotations
 * view-change notifier. The constructor registers the instance with its own notifier. build then
 * calls onFinishInflate, which inflates list_item_notifications_view once and notifies, and the
 * notifier's onViewChanged callback looks up the three TextViews.
 */
package com.ixralin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixralin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationsItemView_ extends NotificationsItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationsItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor; a bare constructor registers the listener but leaves
     * the views uninflated and the fields null.
     */
    public static NotificationsItemView build(Context context) {
        NotificationsItemView_ instance = new NotificationsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_notifications_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is a static slot, so it is swapped to this instance's own notifier for the
        // registration and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDetails = (TextView) hasViews.internalFindViewById(R.id.tvDetails);
        tvTime = (TextView) hasViews.internalFindViewById(R.id.tvTime);
        tvPlate = (TextView) hasViews.internalFindViewById(R.id.tvPlate);
    }
}
