/*
 * Runs the map's fast search as the user types. Each text change becomes a query to
 * NetworkManager.mapFastSearch, limited to mBbox, and the latest answer fills a list labeled "name
 * (type)". mPendingQuery ties answers to the newest text, so late answers for earlier text are
 * dropped. A tapped row is returned to the caller as the activity's result.
 */
package com.ixralin.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.MapFastSearchResult;
import com.ixralin.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The map's fast search: vehicles and addresses inside the map's shown area (the "bbox_extra"
 * polygon) that match the typed text. Picking one returns it to the map.
 */
public class MapSearchActivity extends BaseActivity {

    private static final String TAG = "MapSearchActivity";
    public static final String EXTRA_BBOX = "bbox_extra";
    public static final String EXTRA_FAST_SEARCH_RESULT = "fast_search_result";
    /** Shorter queries are not sent. */
    private static final int MIN_QUERY_LENGTH = 2;

    /**
     * Filled from the bbox_extra intent extra by MapSearchActivity_; it stays null if the caller
     * sent none.
     */
    String mBbox;

    EditText etMapSearch;
    ListView lvMapSearchResults;
    TextView tvMapSearchEmpty;

    /**
     * Holds the same rows in the same order as mAdapter, so a list position indexes straight into
     * it.
     */
    private final List<MapFastSearchResult> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /** The query whose answer is awaited; older answers are dropped. */
    private String mPendingQuery;

    void afterViews() {
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvMapSearchResults.setAdapter(mAdapter);
        lvMapSearchResults.setEmptyView(tvMapSearchEmpty);
    }

    void onSearchTextChanged(CharSequence text) {
        final String query = text.toString().trim();
        // Set even for short text, so answers for longer earlier text are dropped too. For
        // example, typing "ank" and then deleting back to "a" shows an empty list, and the late
        // answer for "ank" no longer matches "a".
        mPendingQuery = query;
        if (query.length() < MIN_QUERY_LENGTH) {
            showResults(new ArrayList<>());
            return;
        }
        NetworkManager.get().mapFastSearch(Prefs.getToken(this), query, mBbox,
                new Callback<BaseResponse<ArrayList<MapFastSearchResult>>>() {
                    @Override
                    public void success(BaseResponse<ArrayList<MapFastSearchResult>> response, Response raw) {
                        if (query.equals(mPendingQuery)) {
                            // A null result list is shown as an empty list rather than causing a
                            // failure.
                            showResults(response.getResult() == null ? new ArrayList<>() : response.getResult());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d(TAG, "fast search failed: " + error.getMessage());
                        if (query.equals(mPendingQuery)) {
                            showResults(new ArrayList<>());
                        }
                    }
                });
    }

    private void showResults(List<MapFastSearchResult> results) {
        mResults.clear();
        mResults.addAll(results);
        mAdapter.clear();
        for (MapFastSearchResult result : results) {
            mAdapter.add(result.getName() + " (" + result.getType() + ")");
        }
        // Set here as well as through setEmptyView, so the empty text shows whenever the result
        // list is empty.
        tvMapSearchEmpty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onResultClicked(int position) {
        Intent data = new Intent();
        // The pick is sent back under fast_search_result with RESULT_OK; leaving by Back gives the
        // caller RESULT_CANCELED instead.
        data.putExtra(EXTRA_FAST_SEARCH_RESULT, mResults.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
