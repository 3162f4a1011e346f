/*
 * Fetches the violation types with Retrofit once the views are bound and shows them as a
 * multiple-choice list. Rows whose ids are already stored in Room come up checked. Each tap then
 * writes or removes that type on a single-thread executor, after refusing a selection beyond
 * MAX_SELECTED. afterViews needs lvViolationTypes and emptyView set first. The callbacks check
 * them for null because a response can arrive after the view is gone.
 */
package com.ixralin.fragments;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixralin.R;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.ViolationType;
import com.ixralin.room.AppRoomDatabase;
import com.ixralin.room.ViolationTypeCallable;
import com.ixralin.room.ViolationTypeDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The server's violation types, each with a check box: a checked type is kept in the Room table
 * that NotificationsFragment reads its filter buttons from; unchecking removes it.
 */
public class ViolationTypesFragment extends BaseFragment {
    private static final String TAG = "ViolationTypesFragment";

    /**
     * NotificationsFragment shows at most three filter buttons.
     */
    private static final int MAX_SELECTED = 3;

    ListView lvViolationTypes;
    TextView emptyView;

    /**
     * Kept in the same order as the list rows, so a row position indexes both.
     */
    private final ArrayList<ViolationType> mViolationTypes = new ArrayList<>();
    /**
     * One thread runs inserts and deletes in tap order; it is shut down in onDestroy.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Must run after lvViolationTypes and emptyView are bound, because it uses both at once.
     */
    protected void afterViews() {
        lvViolationTypes.setEmptyView(emptyView);
        lvViolationTypes.setOnItemClickListener((parent, view, position, id) -> onViolationTypeClicked(position));
        NetworkManager.get().getViolationTypes(getToken(), mViolationTypesCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(R.string.title_violation_types);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mExecutor.shutdown();
    }

    private final Callback<BaseResponse<List<ViolationType>>> mViolationTypesCallback = new Callback<BaseResponse<List<ViolationType>>>() {
        @Override
        public void success(BaseResponse<List<ViolationType>> res, Response response) {
            // The view may already be destroyed, with its fields cleared, when the response
            // arrives.
            if (lvViolationTypes == null) {
                return;
            }
            mViolationTypes.clear();
            // Replaces any earlier result, so positions match the adapter built next.
            mViolationTypes.addAll(res.getResult());
            ArrayList<String> names = new ArrayList<>();
            for (ViolationType violationType : mViolationTypes) {
                names.add(violationType.getViolationName());
            }
            lvViolationTypes.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, names));
            emptyView.setText(R.string.label_no_violation_types);
            // Runs after the adapter is set, because setItemChecked uses that adapter's positions.
            checkSelectedViolationTypes();
        }

        @Override
        public void failure(RetrofitError error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            if (emptyView != null) {
                emptyView.setText(R.string.label_no_violation_types);
                showServerError();
            }
        }
    };

    private void checkSelectedViolationTypes() {
        // The query is started, then get() on its future waits for the stored selection before any
        // row is checked.
        ViolationTypeCallable callable = ViolationTypeCallable.getViolationTypeCallable();
        try {
            callable.getSelectedViolationTypeList();
            HashSet<Integer> selectedIds = new HashSet<>();
            // A set of stored ids gives a direct lookup for each row.
            for (ViolationType violationType : callable.getFuture().get()) {
                selectedIds.add(violationType.getViolationId());
            }
            for (int i = 0; i < mViolationTypes.size(); i++) {
                // A row is checked exactly when its id is in the stored selection; others are
                // unchecked.
                lvViolationTypes.setItemChecked(i, selectedIds.contains(mViolationTypes.get(i).getViolationId()));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // The callable's executor is shut down whether the query succeeded or not.
            callable.shutdownExecutor();
        }
    }

    private void onViolationTypeClicked(int position) {
        // The list has already toggled the row before this listener runs, so checked is the row's
        // new state.
        boolean checked = lvViolationTypes.isItemChecked(position);
        // For example, with three rows checked, tapping a fourth makes the count 4, which exceeds
        // 3. That row is unchecked again and nothing is written. Unchecking never enters this
        // branch.
        if (checked && lvViolationTypes.getCheckedItemCount() > MAX_SELECTED) {
            lvViolationTypes.setItemChecked(position, false);
            showToast(getString(R.string.msg_max_violation_types));
            return;
        }
        ViolationType violationType = mViolationTypes.get(position);
        ViolationTypeDao dao = AppRoomDatabase.getInstance(mActivity).violationTypeDao();
        // The write runs off the main thread, which Room by default requires for queries.
        mExecutor.execute(() -> {
            if (checked) {
                dao.insert(violationType);
            } else {
                dao.delete(violationType);
            }
        });
    }
}
