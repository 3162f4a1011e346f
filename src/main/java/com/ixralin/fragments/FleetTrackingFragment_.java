/*
 * Subclass of FleetTrackingFragment that inflates fragment_fleet_tracking, binds its views into
 * the base fields and connects click handlers to the base methods. onCreate registers this
 * instance on its own OnViewChangedNotifier and sets the adapter. Once the view exists,
 * onViewCreated notifies it, which runs onViewChanged: the fields are bound, the listeners
 * attached and finally afterViews called. onDestroyView clears the content view and the bound
 * fields, and builder() creates instances through FragmentBuilder_.
 */
package com.ixralin.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.ixralin.R;
import com.ixralin.adapters.FleetTrackingListViewAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FleetTrackingFragment_
        extends FleetTrackingFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so this fragment's own notifier is
        // installed for the call and the previous one restored afterwards; mAdapter is therefore
        // set before the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each view before attaching a listener.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the base class is kept; only when it returns null is the layout
        // inflated, without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fleet_tracking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields keeps no reference to destroyed views; base methods called later see
        // null fields.
        contentView_ = null;
        lvFleetTracking = null;
        emptyView = null;
        fabMenuFleetTrackingFilter = null;
        refresher = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAdapter = FleetTrackingListViewAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment after the base onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FleetTrackingFragment_.FragmentBuilder_ builder() {
        return new FleetTrackingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are cast on binding, so a layout view of another type would throw
        // ClassCastException here.
        lvFleetTracking = ((ListView) hasViews.internalFindViewById(R.id.lvFleetTracking));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        fabMenuFleetTrackingFilter = ((FloatingActionMenu) hasViews.internalFindViewById(R.id.fabMenuFleetTrackingFilter));
        refresher = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresher));
        View view_fabShowBluetoothSensors = hasViews.internalFindViewById(R.id.fabShowBluetoothSensors);
        View view_btnVehiclesStopped = hasViews.internalFindViewById(R.id.btnVehiclesStopped);
        View view_btnVehiclesIdle = hasViews.internalFindViewById(R.id.btnVehiclesIdle);
        View view_btnVehiclesMoving = hasViews.internalFindViewById(R.id.btnVehiclesMoving);
        View view_btnVehiclesAll = hasViews.internalFindViewById(R.id.btnVehiclesAll);
        View view_btnVehiclesNearby = hasViews.internalFindViewById(R.id.btnVehiclesNearby);
        if (view_fabShowBluetoothSensors!= null) {
            view_fabShowBluetoothSensors.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FleetTrackingFragment_.this.onClickShowBluetoothSensors();
                }

            });
        }
        if (view_btnVehiclesStopped!= null) {
            view_btnVehiclesStopped.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The four state buttons share clickFilter, which tells them apart by view id.
                    FleetTrackingFragment_.this.clickFilter(view);
                }

            });
        }
        if (view_btnVehiclesIdle!= null) {
            view_btnVehiclesIdle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FleetTrackingFragment_.this.clickFilter(view);
                }

            });
        }
        if (view_btnVehiclesMoving!= null) {
            view_btnVehiclesMoving.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FleetTrackingFragment_.this.clickFilter(view);
                }

            });
        }
        if (view_btnVehiclesAll!= null) {
            view_btnVehiclesAll.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FleetTrackingFragment_.this.clickFilter(view);
                }

            });
        }
        if (view_btnVehiclesNearby!= null) {
            view_btnVehiclesNearby.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FleetTrackingFragment_.this.clickFilterNearby();
                }

            });
        }
        if (fabMenuFleetTrackingFilter!= null) {
            // setOnClickListener makes the menu clickable; afterViews runs later and initDatas
            // sets it back to not clickable, so this order matters.
            fabMenuFleetTrackingFilter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FleetTrackingFragment_.this.clickHideFilter();
                }

            });
        }
        if (lvFleetTracking!= null) {
            lvFleetTracking.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    // Passes the adapter's item at the clicked position, cast to Cursor, to the
                    // base handler.
                    FleetTrackingFragment_.this.lvFleetTrackingItemClicked(((Cursor) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        // Called last, so afterViews sees every field bound and every listener attached.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FleetTrackingFragment_.FragmentBuilder_, FleetTrackingFragment>
    {


        @Override
        public FleetTrackingFragment build() {
            // Creates this subclass rather than the base class, so the binding above applies, and
            // hands it the arguments collected by the builder.
            FleetTrackingFragment_ fragment_ = new FleetTrackingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
