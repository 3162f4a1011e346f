/*
 * Builds the search screen. Before super.onCreate, it registers itself on its own notifier and
 * reads the bbox extra into mBbox; afterwards it sets activity_map_search, whose setContentView
 * override fires onViewChanged. There the three views are bound, row taps go to onResultClicked,
 * every text change goes to onSearchTextChanged, and afterViews sets up the adapter.
 * IntentBuilder_ can carry the bbox and start the screen for a result from a Context or a support
 * Fragment.
 */
package com.ixralin.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ixralin.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapSearchActivity_ extends MapSearchActivity implements HasViews, OnViewChangedListener {
    /**
     * Same text as MapSearchActivity.EXTRA_BBOX, so the builder's mBbox and callers using that
     * constant share one key.
     */
    public static final String BBOX_EXTRA = "bbox_extra";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_map_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate and the layout, so mBbox is set by the time any search is
        // sent.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without the extra, mBbox keeps its prior value, which is null for a new instance.
        if (extras_ != null && extras_.containsKey(BBOX_EXTRA)) {
            mBbox = extras_.getString(BBOX_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etMapSearch = ((EditText) hasViews.internalFindViewById(R.id.etMapSearch));
        lvMapSearchResults = ((ListView) hasViews.internalFindViewById(R.id.lvMapSearchResults));
        tvMapSearchEmpty = ((TextView) hasViews.internalFindViewById(R.id.tvMapSearchEmpty));
        // Each listener is attached only when its view exists in the layout.
        if (lvMapSearchResults != null) {
            lvMapSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MapSearchActivity_.this.onResultClicked(position);
                }
            });
        }
        if (etMapSearch != null) {
            etMapSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every edit, and each keystroke is handed on; MapSearchActivity
                    // decides whether a query is sent and drops stale answers.
                    MapSearchActivity_.this.onSearchTextChanged(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Runs within onCreate, so mAdapter exists before the user can type.
        afterViews();
    }

    public static MapSearchActivity_.IntentBuilder_ intent(Context context) {
        return new MapSearchActivity_.IntentBuilder_(context);
    }

    public static MapSearchActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MapSearchActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MapSearchActivity_.IntentBuilder_> {
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MapSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MapSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        public MapSearchActivity_.IntentBuilder_ mBbox(String mBbox) {
            // Stores the value under BBOX_EXTRA, which is where injectExtras_ looks for it.
            return super.extra(BBOX_EXTRA, mBbox);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing through the fragment sends the picked result to its onActivityResult. An
            // Activity caller receives the result directly, and any other Context gets a plain
            // start without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
