/*
 * Builds the fleet tracking list row. The constructor loads two row colors into the parent's
 * fields and registers this view as a listener on its own notifier. The first onFinishInflate then
 * inflates list_item_fleet_tracking_view into the view and notifies, which runs onViewChanged to
 * fill the parent's view fields. Only after that does the parent's onFinishInflate run, so it sees
 * every field set. Code that creates the row directly must go through build.
 */
package com.ixralin.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixralin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FleetTrackingListItemView_ extends FleetTrackingListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls inflate and notify at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FleetTrackingListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate() by hand, as a view built in code gets no XML inflation callback.
     */
    public static FleetTrackingListItemView build(Context context) {
        FleetTrackingListItemView_ instance = new FleetTrackingListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_fleet_tracking_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one, so that registerOnViewChangedListener below
        // attaches to it. The notifier that was current before is then restored, leaving any
        // enclosing setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        colorLightGrey = ContextCompat.getColor(getContext(), R.color.fleet_row_light_grey);
        colorWhite = ContextCompat.getColor(getContext(), R.color.fleet_row_white);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: an id of the wrong widget type shows up as a ClassCastException
        // where the caller assigns the result.
        return (T) findViewById(id);
    }

    /**
     * Looks up the views by id in list_item_fleet_tracking_view.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // root needs no cast, while the rest are cast to their widget types; an id missing from
        // the layout leaves its field null.
        root = hasViews.internalFindViewById(R.id.root);
        tvPlate = (TextView) hasViews.internalFindViewById(R.id.tvPlate);
        flDriver = (FlowLayout) hasViews.internalFindViewById(R.id.flDriver);
        tvDriverName = (TextView) hasViews.internalFindViewById(R.id.tvDriverName);
        ivGpsNotification = (ImageView) hasViews.internalFindViewById(R.id.ivGpsNotification);
        ivGsmNotification = (ImageView) hasViews.internalFindViewById(R.id.ivGsmNotification);
        ivMailNotification = (ImageView) hasViews.internalFindViewById(R.id.ivMailNotification);
        ivViolationsNotification = (ImageView) hasViews.internalFindViewById(R.id.ivViolationsNotification);
        tvAddress = (TextView) hasViews.internalFindViewById(R.id.tvAddress);
        flLabel = (FlowLayout) hasViews.internalFindViewById(R.id.flLabel);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSpeed = (TextView) hasViews.internalFindViewById(R.id.tvSpeed);
        tvDailyDistance = (TextView) hasViews.internalFindViewById(R.id.tvDailyDistance);
        ivState = (ImageView) hasViews.internalFindViewById(R.id.ivState);
        tvLastSignalTime = (TextView) hasViews.internalFindViewById(R.id.tvLastSignalTime);
    }
}
