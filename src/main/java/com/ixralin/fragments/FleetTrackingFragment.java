/*
 * Shows the fleet's vehicles in a list that a CursorLoader reads from the local vehicle content
 * URI, while a presenter fetches fresh data from the server and calls back into this fragment.
 * Each fetch ends in onVehiclesLoaded or onNearbyVehiclesLoaded, which restarts the loader with
 * the current selectedFilter so the list queries again. The filter buttons either restart the
 * loader directly or, when leaving the nearby mode, fetch the normal fleet first. A handler
 * repeats the fetch every 12 seconds between onResume and onPause. Two local broadcast receivers,
 * live from onStart to onStop, trigger reloads or filter changes, and a Google API client
 * connected over the same span supplies the last known location for the nearby search.
 */
package com.ixralin.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixralin.R;
import com.ixralin.activities.VehicleDetailsActivity_;
import com.ixralin.adapters.FleetTrackingListViewAdapter;
import com.ixralin.data.AppDatabase;
import com.ixralin.data.VehicleModel;
import com.ixralin.presenters.FleetTrackingPresenter;
import com.ixralin.presenters.impls.FleetTrackingPresenterImpl;
import com.ixralin.ui.bluetooth_sensor_vehicles.BluetoothSensorVehiclesActivity;
import com.ixralin.utils.Prefs;
import com.raizlabs.android.dbflow.config.FlowManager;

import timber.log.Timber;

public class FleetTrackingFragment extends BaseFragment implements FleetTrackingPresenter.View,
        FloatingActionMenu.OnMenuToggleListener, SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // Identifies a particular Loader being used in this component
    private static final int LOADER_ID_FLEET_TRACKING_LIST = 1779;
    // This is the Adapter being used to display the list's data
    FleetTrackingListViewAdapter mAdapter;
    /**
     * Values matched against the state column of the vehicle rows; onCreateLoader writes the
     * chosen one into the selection, so STATE_MOVING yields "state=2".
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_MOVING = 2;
    /**
     * Negative filters that never reach the query: onCreateLoader drops the state condition for
     * both, so every stored row is listed.
     */
    private static final int STATE_ALL = -2;
    private static final int STATE_VEHICLES_NEARBY = -3;
    private static final String TAG = "FleetTrackFragment";
    /**
     * Serves both as the broadcast action the tracking-type receiver listens for and as the int
     * extra that carries the requested state.
     */
    public static final String FLEET_TRACKING_STATE = "fleet_tracking_state";
    private static final String PARAM_FILTER = "param_filter";
    /**
     * Built with this fragment as its view, so the presenter's callbacks land on the methods
     * below.
     */
    private FleetTrackingPresenter mPresenter = new FleetTrackingPresenterImpl(this);
    /**
     * Current filter, which starts with no state condition; onRefresh reads it to choose between a
     * nearby fetch and a normal fetch.
     */
    private int selectedFilter = STATE_ALL;
    /**
     * Filter in force before the latest button press, used by clickFilter to detect leaving the
     * nearby mode.
     */
    private int previouslySelectedFilter;
    /**
     * The posted runnable and its removal use this one handler and this one runnable instance;
     * removeCallbacks only matches that exact runnable, so it must stay a single field.
     */
    private final Handler refreshGridDataHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshGridDataRunnable = this::refreshGridData;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mSelectedItemReceiver;
    private BroadcastReceiver mSelectedTrackingTypeReceiver;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only in onConnected from the fused provider's last known location, so it stays null
     * until the client connects and may still be null afterwards; clickFilterNearby checks it
     * before starting a nearby load.
     */
    private Location mLastLocation;

    ListView lvFleetTracking;
    android.widget.TextView emptyView;
    FloatingActionMenu fabMenuFleetTrackingFilter;
    SwipeRefreshLayout refresher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildGoogleApiClient();
        // The receivers and the client are created once here and registered or connected again on
        // each start in onStart.
        mSelectedItemReceiver = createSelectedItemReceiver();
        mSelectedTrackingTypeReceiver = createSelectedTrackingTypeReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
    }

    private BroadcastReceiver createSelectedItemReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fetches again with the selected item type and id now stored in Prefs; the loader
                // restart follows in onVehiclesLoaded.
                loadFleetTracking();
            }
        };
    }

    private BroadcastReceiver createSelectedTrackingTypeReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra falls back to STATE_ALL, which means no filter. The filter is kept
                // so that the next poll applies it again.
                selectedFilter = intent.getIntExtra(FLEET_TRACKING_STATE, STATE_ALL);
                restartLoaderWithFilterParam(selectedFilter);
            }
        };
    }


    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private IntentFilter createIntentFilter() {
        return new IntentFilter("com.filoturk.action.selected_item_changed");
    }

    private IntentFilter createTrackingTypeIntentFilter() {
        return new IntentFilter(FLEET_TRACKING_STATE);
    }

    protected void afterViews() {
        // Runs once the views are bound; the listener makes a pull-down call onRefresh.
        refresher.setOnRefreshListener(this);
        initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the polling loop with an immediate fetch.
        refreshGridData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the polling loop; without this it would keep fetching while the fragment is not in
        // the foreground.
        refreshGridDataHandler.removeCallbacks(refreshGridDataRunnable);
    }

    public void initDatas() {
        lvFleetTracking.setAdapter(mAdapter);
        lvFleetTracking.setEmptyView(emptyView);
        fabMenuFleetTrackingFilter.setOnMenuToggleListener(this);
        // The menu starts closed, so it is not clickable until onMenuToggle reports it open.
        fabMenuFleetTrackingFilter.setClickable(false);
        createCustomAnimation();
    }

    /**
     * Repeats the request that filled the list, as a pull-to-refresh does, and then schedules
     * itself again 12000 ms later. This makes a loop that only onPause stops.
     */
    private void refreshGridData() {
        onRefresh();
        refreshGridDataHandler.postDelayed(refreshGridDataRunnable, 12000);
    }

    @Override
    public void onStart() {
        // The receivers are only registered between onStart and onStop, so broadcasts sent while
        // the fragment is stopped are not received.
        mLocalBroadcastManager.registerReceiver(mSelectedItemReceiver, createIntentFilter());
        mLocalBroadcastManager.registerReceiver(mSelectedTrackingTypeReceiver, createTrackingTypeIntentFilter());
        // A successful connection leads to onConnected, which records the last location.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mLocalBroadcastManager.unregisterReceiver(mSelectedItemReceiver);
        mLocalBroadcastManager.unregisterReceiver(mSelectedTrackingTypeReceiver);
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    public void onClickShowBluetoothSensors() {
        mActivity.startActivity(new Intent(mActivity, BluetoothSensorVehiclesActivity.class));
    }

    /**
     * A button with any other id leaves selectedFilter unchanged, but the loader is still
     * restarted and the menu closed.
     */
    protected void clickFilter(View v) {
        previouslySelectedFilter = selectedFilter;
        switch (v.getId()) {
            case R.id.btnVehiclesStopped:
                selectedFilter = STATE_STOPPED;
                break;
            case R.id.btnVehiclesIdle:
                selectedFilter = STATE_IDLE;
                break;
            case R.id.btnVehiclesMoving:
                selectedFilter = STATE_MOVING;
                break;
            case R.id.btnVehiclesAll:
                selectedFilter = STATE_ALL;
                break;
        }
        // Nearby results come from a different server call, so leaving the nearby mode fetches the
        // normal fleet first and onVehiclesLoaded then restarts the loader with the new filter;
        // otherwise the stored rows are only queried again with the new state condition.
        if (previouslySelectedFilter == STATE_VEHICLES_NEARBY) {
            loadFleetTracking();
        } else {
            restartLoaderWithFilterParam(selectedFilter);
        }
        clickHideFilter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the LoaderManager keeps the existing loader; initLoader binds it to this
        // instance, which then receives its data.
        // Initialize the Loader
        getLoaderManager().initLoader(LOADER_ID_FLEET_TRACKING_LIST, null, this);
    }

    /**
     * Restarts the Loader to reflect the change of the filter
     */
    private void restartLoaderWithFilterParam(int filter) {
        Log.i(FleetTrackingFragment.class.getSimpleName(), "FilterCalled " + filter);
        Bundle args = new Bundle();
        args.putInt(PARAM_FILTER, filter);
        // restartLoader drops the previous loader and calls onCreateLoader with these args, so the
        // new selection takes effect at once.
        getLoaderManager().restartLoader(LOADER_ID_FLEET_TRACKING_LIST, args, this);
    }

    protected void clickFilterNearby() {
        // Needs both an enabled GPS provider and a known last location; either failure shows the
        // same gps_disabled message.
        if (((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (mLastLocation == null) {
                showToast(getString(R.string.gps_disabled));
            } else {
                Log.i("FLeetTracking", Prefs.getInt(mActivity, "nearby_distance") + " ");
                // The nearby filter is recorded here, and onNearbyVehiclesLoaded later restarts
                // the loader with selectedFilter.
                mPresenter.loadNearbyVehicles(Prefs.getToken(mActivity));
                previouslySelectedFilter = selectedFilter;
                selectedFilter = STATE_VEHICLES_NEARBY;
                clickHideFilter();
            }
        } else {
            showToast(getString(R.string.gps_disabled));
        }
    }

    protected void clickHideFilter() {
        fabMenuFleetTrackingFilter.close(true);
    }

    @Override
    public void onError() {
        showServerError();
        Timber.e("server error");
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void showProgressBar(boolean visible) {
        // Presenter callbacks can arrive after the view is destroyed, when emptyView and refresher
        // are null; the exception is reported to Crashlytics instead of crashing the app. The
        // empty view doubles as a loading label while a fetch runs.
        try {
            emptyView.setText(visible ? R.string.loading : R.string.no_fleet_tracking_results);
            refresher.setRefreshing(visible);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public double getLng() {
        return mLastLocation.getLongitude();
    }

    @Override
    public double getLat() {
        return mLastLocation.getLatitude();
    }

    @Override
    public void onVehiclesLoaded() {
        Log.d("FLEET_TRACKING", "inside onVehiclesLoaded");
        // Queries the content URI again with the current filter, then stops the refresh spinner.
        restartLoaderWithFilterParam(selectedFilter);
        showProgressBar(false);
    }

    @Override
    public void onNearbyVehiclesLoaded() {
        restartLoaderWithFilterParam(selectedFilter);
        showProgressBar(false);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public int getNearbyDistance() {
        return Prefs.getNearByDistanceKm(mActivity);
    }

    @Override
    public ContentResolver getContentResolver() {
        return mActivity.getContentResolver();
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // Clickable only while open, so the menu's click listener, which closes it, acts only
        // then.
        fabMenuFleetTrackingFilter.setClickable(opened);
        fabMenuFleetTrackingFilter.getMenuIconView().setImageResource(opened ? R.drawable.minusicon : R.drawable.filter);
    }

    /**
     * Custom applies custom animation to FloatingActionMenu
     */
    private void createCustomAnimation() {

        // The icon shrinks to 20% in 50 ms, then grows back over 150 ms; the overshoot
        // interpolator with tension 2 carries it briefly past full size before it settles. The set
        // plays on each menu toggle while onMenuToggle swaps the image.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fabMenuFleetTrackingFilter.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fabMenuFleetTrackingFilter.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fabMenuFleetTrackingFilter.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fabMenuFleetTrackingFilter.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fabMenuFleetTrackingFilter.setIconToggleAnimatorSet(set);
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and the polling loop come here, so the nearby mode keeps refreshing
        // nearby results rather than the whole fleet.
        if (selectedFilter == STATE_VEHICLES_NEARBY) {
            mPresenter.loadNearbyVehicles(Prefs.getToken(mActivity));
        } else {
            loadFleetTracking();
        }
    }

    private void loadFleetTracking() {
        // Reads the token and the selected item from Prefs on every call, so changes made
        // elsewhere apply to the next poll.
        mPresenter.loadFleetTracking(Prefs.getToken(mActivity),
                Prefs.getSelectedItemType(mActivity), Prefs.getSelectedItemId(mActivity));
    }

    protected void lvFleetTrackingItemClicked(Cursor cursor) {
        // The DBFlow model adapter maps the clicked cursor row to a VehicleModel; its id and plate
        // are passed to the details screen.
        VehicleModel vehicle = FlowManager.getModelAdapter(VehicleModel.class).loadFromCursor(cursor);
        VehicleDetailsActivity_.intent(mActivity).mVehicleId(vehicle.muId).mVehiclePlate(vehicle.plate).start();
        // Called right after start so this slide transition replaces the default one.
        mActivity.overridePendingTransition(R.anim.lefttorightslide, R.anim.animhold);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sort order: by plate
        final String sortOrder = "plate";
        // Filter by vehicle state unless all or nearby vehicles are requested
        StringBuilder whereClause = new StringBuilder();
        // args is null for the first loader from initLoader, so the first query has no state
        // condition. Example: filter 1 gives the selection "state=1", while -2 or -3 give null and
        // list every row sorted by plate.
        if (!(args == null
                || args.getInt(PARAM_FILTER) == STATE_ALL
                || args.getInt(PARAM_FILTER) == STATE_VEHICLES_NEARBY)) {
            whereClause.append("state");
            whereClause.append("=");
            whereClause.append(args.getInt(PARAM_FILTER));
        }
        // Creates a new loader after the initLoader () call
        CursorLoader cursorLoader = new CursorLoader(mActivity,
                AppDatabase.VehicleModel.CONTENT_URI,
                null, // All columns
                whereClause.length() > 0 ? whereClause.toString() : null,
                null,
                sortOrder);
        Log.d("FLEET_TRACKING", cursorLoader.getSortOrder());
        Log.d("FLEET_TRACKING", cursorLoader.toString());
        return cursorLoader;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hands each finished query's cursor to the adapter, which redraws the list.
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Removes the adapter's cursor once the loader's data is no longer valid.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Read once per connection; the value is not updated again until the next onStart
        // connects.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
