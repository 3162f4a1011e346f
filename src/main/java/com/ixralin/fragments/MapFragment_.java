/*
 * Binds MapFragment to its view and to the platform callbacks through the AndroidAnnotations view
 * notifier. onCreate registers this fragment with its own notifier and turns on the options menu,
 * and onCreateView supplies the fragment_map layout. onViewCreated then fires onViewChanged, which
 * binds the socket label and calls afterViews. Menu taps and the search screen's result are
 * forwarded to MapFragment's handlers, and onDestroyView drops the view references.
 */
package com.ixralin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the fragment_map views, the options menu (search, my location) and the map
 * search result to MapFragment, then calls afterViews.
 */
public final class MapFragment_
        extends MapFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ runs. The registration in init_
        // therefore lands in this fragment's notifier, and the previous notifier is restored
        // afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times return null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are dropped so the fragment holds no views once they are destroyed; they are
        // bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        tvSocketRefresh = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now, when the view exists, so the lookups find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance at the item; only unhandled items reach the search and
        // my-location actions.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionMapSearch) {
            onSearchClicked();
            return true;
        }
        if (itemId_ == R.id.actionMyLocation) {
            onMyLocationClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the parent.
        switch (requestCode) {
            case MapFragment.REQUEST_MAP_SEARCH:
                MapFragment_.this.onMapSearchResult(resultCode, data);
                break;
        }
    }

    /**
     * Callers create the fragment through this builder, so they get this subclass with its
     * bindings rather than a bare MapFragment.
     */
    public static MapFragment_.FragmentBuilder_ builder() {
        return new MapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvSocketRefresh = ((TextView) hasViews.internalFindViewById(R.id.tvSocketRefresh));
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MapFragment_.FragmentBuilder_, MapFragment>
    {


        @Override
        public MapFragment build() {
            MapFragment_ fragment_ = new MapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
