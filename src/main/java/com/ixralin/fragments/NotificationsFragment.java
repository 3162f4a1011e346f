/*
 * Shows a list of notifications loaded by a presenter for a chosen day interval. Up to three
 * toggle buttons filter the list by violation type, and a toolbar search matches plate or details
 * text. The presenter calls back into the view methods: onLoadNotifications fills the adapter, and
 * onSelectedViolationTypeListReady builds the filter buttons. Filtering and search re-read the
 * presenter's full list on a fresh background thread and post the result back to the UI thread,
 * where a pass counter drops results from any pass that a newer one has superseded. The view
 * fields are assigned by NotificationsFragment_ before afterViews runs.
 */
package com.ixralin.fragments;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixralin.R;
import com.ixralin.data.NotificationModel;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.pojos.ViolationType;
import com.ixralin.presenters.NotificationsPresenter;
import com.ixralin.presenters.impls.NotificationsPresenterImpl;
import com.ixralin.ui.notifications.NotificationDetailActivity;
import com.ixralin.ui.notifications.NotificationsAdapter;
import com.ixralin.utils.Prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the presenter's view, the swipe-refresh listener and the click listener for every filter
 * button, since each FilterButtonState registers this fragment as its button's listener.
 */
public class NotificationsFragment extends BaseFragment implements NotificationsPresenter.View,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * These view fields are filled in by NotificationsFragment_.onViewChanged and set back to null
     * in its onDestroyView, so code that can run after the view is gone must expect null.
     */
    SwipeRefreshLayout refresher;
    RecyclerView recyclerView;
    TextView emptyView;
    Button filter1;
    Button filter2;
    Button filter3;
    FloatingActionMenu fabMenuNotifications;

    /**
     * Holds one entry per shown filter button and is rebuilt whenever the selected violation type
     * list arrives; it carries the toggle state that onClick flips.
     */
    ArrayList<FilterButtonState> filterButtonStates = new ArrayList<>();
    /**
     * Holds the ids of the toggled-on buttons and is recomputed from filterButtonStates by
     * updateActiveFilters; an empty set means no filtering.
     */
    HashSet<Integer> activeFilters = new HashSet<>();
    /**
     * Counts the filter passes; only the latest one shows its list.
     */
    private int filterPass;

    /**
     * Day interval passed to loadNotifications; clickInterval sets it to 1, 3 or 7.
     */
    Integer selectedInterval = 1;

    private final NotificationsAdapter adapter = new NotificationsAdapter();
    /**
     * The presenter holds the full notification list, and getNotificationList reads it back
     * through a cast to NotificationsPresenterImpl.
     */
    private final NotificationsPresenter mPresenter = new NotificationsPresenterImpl(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
    }

    /**
     * Runs once the views are bound and starts both loads; their results arrive later through
     * onLoadNotifications and onSelectedViolationTypeListReady.
     */
    protected void afterViews() {

        refresher.setOnRefreshListener(this);

        adapter.setClickListener((view, position) -> {
            // Ignores clicks that arrive while the item has no adapter position, such as during a
            // removal animation.
            if (position == RecyclerView.NO_POSITION) return;
            NotificationModel notification = adapter.getNotification(position);
            startActivity(NotificationDetailActivity.getInstance(mActivity, notification));
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));

        mPresenter.loadNotifications(selectedInterval);

        mPresenter.requestSelectedViolationTypeList();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.address_book, menu);
        // Setup needs the inflated search item, so it must follow inflation.
        setupSearchView(menu.findItem(R.id.search));
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupSearchView(MenuItem item) {
        // The SearchView is built in code with the action bar's themed context rather than taken
        // from the menu resource, so a support action bar must exist.
        SearchView searchView = new SearchView(mActivity.getSupportActionBar().getThemedContext());
        searchView.setQueryHint("");

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.setActionView(item, searchView);

        // Search runs only on submit. Text changes are consumed without filtering, so the list
        // keeps its last result until a query is submitted.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Collapsing after submit closes the search field while the filtered list stays
                // shown. An empty submitted query goes to filter(), which restores the list
                // allowed by the active filter buttons alone.
                item.collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(R.string.title_notifications);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public String getToken() {
        return Prefs.getToken(mActivity);
    }

    @Override
    public void showProgress(boolean isProgress) {
        // The catch covers calls made after the view is torn down, when refresher and emptyView
        // are null; the exception is recorded instead of crashing.
        try {
            // While loading, the empty view reads as a loading label, and otherwise as the empty
            // text; onLoadNotifications decides whether it is visible.
            emptyView.setText(isProgress ? R.string.loading : R.string.label_empty_view);
            refresher.setRefreshing(isProgress);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public ContentResolver getContentResolver() {
        return mActivity.getContentResolver();
    }

    /**
     * Only stops the progress state; the list itself comes in through onLoadNotifications.
     */
    @Override
    public void onNotificationsLoaded() {
        showProgress(false);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads for the current interval and leaves the filter buttons as they
        // were.
        refreshListView();
    }

    private void refreshListView() {
        mPresenter.loadNotifications(selectedInterval);
    }

    @Override
    public void onError() {
        showServerError();
    }

    @Override
    public void onClick(View v) {

        // Flips the toggle of whichever button was tapped, then recomputes the filter set from all
        // states and filters again.
        for (FilterButtonState buttonState : filterButtonStates) {
            if (v == buttonState.filterButton) {
                buttonState.isActive = !buttonState.isActive;
                changeButtonAppearance(buttonState);
            }
        }

        filterNotificationTable();
    }

    private void changeButtonAppearance(FilterButtonState buttonState) {
        if (buttonState.isActive) {
            buttonState.filterButton.setBackgroundResource(R.drawable.filter_button_background_active);
            buttonState.filterButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            buttonState.filterButton.setBackgroundResource(R.drawable.filter_button_background);
            buttonState.filterButton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void filterNotificationTable() {
        updateActiveFilters();
        filter();
    }

    /**
     * Syncs the set with each button's state by adding active ids and removing inactive ones.
     * Example: with buttons for ids 5 and 9 and only the first active, the set becomes {5}.
     */
    private void updateActiveFilters() {
        for (FilterButtonState buttonState : filterButtonStates) {
            if (buttonState.isActive) activeFilters.add(buttonState.filter);
            else activeFilters.remove(buttonState.filter);
        }
    }

    /**
     * Handles the settings button and the three interval buttons wired in NotificationsFragment_.
     * Settings opens ViolationTypesFragment_ and leaves the interval unchanged, so nothing
     * reloads. An interval button reloads only when the value changes; for example, tapping the
     * 3-day button while 3 is selected only closes the menu.
     */
    protected void clickInterval(View view) {

        Integer lastSelectedInterval = selectedInterval;

        switch (view.getId()) {
            case R.id.btnNotificationsSettings:
                mActivity.changeFragment(ViolationTypesFragment_.builder().build(), true, true, AnimationDirection.FROM_RIGHT_TO_LEFT);
                break;
            case R.id.btnNotificationsOneDay:
                selectedInterval = 1;
                break;
            case R.id.btnNotificationsThreeDays:
                selectedInterval = 3;
                break;
            case R.id.btnNotificationsSevenDays:
                selectedInterval = 7;
                break;
            default:
                break;
        }

        if (lastSelectedInterval != selectedInterval) {
            refreshListView();
        }

        // The floating menu closes after every choice, including settings.
        hideFabMenu();
    }

    private void hideFabMenu() {
        fabMenuNotifications.close(true);
    }

    @Override
    public void onSelectedViolationTypeListReady() {
        // The states are replaced, not merged, so earlier toggles are lost and every button starts
        // inactive.
        ArrayList<ViolationType> violationTypeList = mPresenter.getSelectedViolationTypeList();

        filterButtonStates.clear();
        activeFilters.clear();

        // One to three selected types map in order onto filter1 to filter3, and unused buttons are
        // hidden. Any other count, whether zero or more than three, falls back to the three fixed
        // Filters entries and ignores the received list. For example, four selected types still
        // yield the three Filters buttons.
        if (violationTypeList.size() == 1) {
            filterButtonStates.add(new FilterButtonState(filter1, false, violationTypeList.get(0).getViolationId()));
            filter1.setText(violationTypeList.get(0).getViolationName());
            filter1.setVisibility(View.VISIBLE);
            filter2.setVisibility(View.GONE);
            filter3.setVisibility(View.GONE);
        } else if (violationTypeList.size() == 2) {
            filterButtonStates.add(new FilterButtonState(filter1, false, violationTypeList.get(0).getViolationId()));
            filterButtonStates.add(new FilterButtonState(filter2, false, violationTypeList.get(1).getViolationId()));
            filter1.setText(violationTypeList.get(0).getViolationName());
            filter2.setText(violationTypeList.get(1).getViolationName());
            filter1.setVisibility(View.VISIBLE);
            filter2.setVisibility(View.VISIBLE);
            filter3.setVisibility(View.GONE);
        } else if (violationTypeList.size() == 3) {
            filterButtonStates.add(new FilterButtonState(filter1, false, violationTypeList.get(0).getViolationId()));
            filterButtonStates.add(new FilterButtonState(filter2, false, violationTypeList.get(1).getViolationId()));
            filterButtonStates.add(new FilterButtonState(filter3, false, violationTypeList.get(2).getViolationId()));
            filter1.setText(violationTypeList.get(0).getViolationName());
            filter2.setText(violationTypeList.get(1).getViolationName());
            filter3.setText(violationTypeList.get(2).getViolationName());
            filter1.setVisibility(View.VISIBLE);
            filter2.setVisibility(View.VISIBLE);
            filter3.setVisibility(View.VISIBLE);
        } else {

            filterButtonStates.add(new FilterButtonState(filter1, false, Filters.ASIRI_HIZ_LIMITI_IHLALI.getViolationCode()));
            filterButtonStates.add(new FilterButtonState(filter2, false, Filters.MESAI_DISI_CALISMA_IHLALI.getViolationCode()));
            filterButtonStates.add(new FilterButtonState(filter3, false, Filters.ISE_BASLAMA_ZAMANI_IHLALI.getViolationCode()));

            filter1.setText(Filters.ASIRI_HIZ_LIMITI_IHLALI.getViolationName());
            filter2.setText(Filters.MESAI_DISI_CALISMA_IHLALI.getViolationName());
            filter3.setText(Filters.ISE_BASLAMA_ZAMANI_IHLALI.getViolationName());

            filter1.setVisibility(View.VISIBLE);
            filter2.setVisibility(View.VISIBLE);
            filter3.setVisibility(View.VISIBLE);
        }

        // The rebuilt states are all inactive, so the buttons take the inactive look too.
        for (FilterButtonState buttonState : filterButtonStates) changeButtonAppearance(buttonState);
    }

    /**
     * An error leaves the buttons as they were.
     */
    @Override
    public void onSelectedViolationTypeListError() {

    }

    @Override
    public void onLoadNotifications(ArrayList<NotificationModel> notificationModelArrayList) {
        // Called both by the presenter with a fresh load and by the filter passes with a subset;
        // in either case the adapter shows exactly this list.
        adapter.updateNotifications(notificationModelArrayList);
        // The empty view follows each list shown, so a filter or search with no matches also shows
        // it; a late callback after the view is destroyed finds it null.
        if (emptyView != null) emptyView.setVisibility(notificationModelArrayList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Routes by query: an empty query reuses the button filter, and any other text goes through
     * filterWithSearch, which applies both the search and the buttons.
     */
    private void search(String query) {
        if (query.isEmpty()) {
            filter();
        } else {
            filterWithSearch(query);
        }
    }

    private void filter() {
        // Each call claims a new pass number before the early return, so a background pass still
        // running is discarded when it finishes. Example: while pass 1 is filtering, the user
        // clears all buttons. filterPass becomes 2 and the full list shows at once; pass 1 then
        // finds 2 != 1 and only stops the progress state.
        final int pass = ++filterPass;
        // No active filters means the full list, shown synchronously without a thread.
        if (activeFilters.size() == 0) {
            onLoadNotifications(getNotificationList());
            return;
        }

        showProgress(true);

        // A new single-thread executor is created per call and shut down once its pass is queued;
        // each filter pass runs on its own thread, on a copy of the filters.
        final HashSet<Integer> filters = new HashSet<>(activeFilters);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            // Keeps the notifications whose notificationId is in the filter set, in the order of
            // the presenter's list.
            ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();
            for (NotificationModel notification : getNotificationList()) {
                if (filters.contains(notification.notificationId)) {
                    notificationModelArrayList.add(notification);
                }
            }

            // The adapter and views are touched only on the UI thread, so the result is posted
            // there. Progress stops for every pass, superseded or not.
            mActivity.runOnUiThread(() -> {
                if (pass == filterPass) onLoadNotifications(notificationModelArrayList);
                showProgress(false);
            });

        });
        executor.shutdown();
    }

    private void filterWithSearch(String query) {

        showProgress(true);

        // Uses the same pass scheme as filter(): a newer filter or search makes this result stale.
        final int pass = ++filterPass;
        final HashSet<Integer> filters = new HashSet<>(activeFilters);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();

            // Upper-casing both sides makes the match case-insensitive. For example, the query
            // "abc" matches details "Route ABC" or a plate containing "aBc".
            String upperQuery = query.toUpperCase();

            for (NotificationModel notification : getNotificationList()) {

                boolean isMatchForSearch = false;
                boolean isMatchForFilter = false;

                if (notification.details.toUpperCase().contains(upperQuery) || notification.plate.toUpperCase().contains(upperQuery))
                    isMatchForSearch = true;

                // When any button is active, a search hit must also pass the button filter; with
                // none active, every search hit is kept.
                if (isMatchForSearch) {
                    if (filters.size() > 0) {
                        if (filters.contains(notification.notificationId))
                            isMatchForFilter = true;
                    } else {
                        isMatchForFilter = true;
                    }
                }

                if (isMatchForFilter) notificationModelArrayList.add(notification);

            }

            mActivity.runOnUiThread(() -> {
                if (pass == filterPass) onLoadNotifications(notificationModelArrayList);
                showProgress(false);
            });

        });
        executor.shutdown();
    }

    /**
     * Reads the presenter's current full list on each call, so filters and searches start from the
     * unfiltered load and never from the last shown result.
     */
    private ArrayList<NotificationModel> getNotificationList() {
        return ((NotificationsPresenterImpl) mPresenter).getNotificationModelArrayList();
    }

    /**
     * Ties a filter button to its toggle state and to the id it filters by. The constructor also
     * registers the fragment as the button's click listener, which is how onClick receives taps.
     */
    private class FilterButtonState {

        Button filterButton;
        boolean isActive;
        Integer filter;

        public FilterButtonState(Button filterButton, boolean isActive, Integer filter) {
            this.filterButton = filterButton;
            this.isActive = isActive;
            this.filterButton.setOnClickListener(NotificationsFragment.this);
            this.filter = filter;
        }
    }

    /**
     * Fallback button set, used when the selected type list does not have one to three entries.
     * Each entry's code is what its button filters by, and its name is the button text.
     */
    private enum Filters {

        ASIRI_HIZ_LIMITI_IHLALI(0, "ASIRI_HIZ_LIMITI_IHLALI"),
        MESAI_DISI_CALISMA_IHLALI(47, "MESAI_DISI_CALISMA_IHLALI"),
        ISE_BASLAMA_ZAMANI_IHLALI(6, "ISE_BASLAMA_ZAMANI_IHLALI");


        private final Integer violationCode;
        private final String violationName;

        Filters(Integer violationCode, String violationName) {
            this.violationCode = violationCode;
            this.violationName = violationName;
        }

        public Integer getViolationCode() {
            return violationCode;
        }

        public String getViolationName() {
            return violationName;
        }
    }
}
