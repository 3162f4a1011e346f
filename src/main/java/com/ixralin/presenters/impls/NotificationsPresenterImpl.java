/*
 * Loads pages of notifications from the network, turns each Notification into a NotificationModel
 * and passes the list to the view. It also fetches the user's selected violation types from a
 * callable whose result arrives through a future. notificationModelArrayList is a single instance:
 * each successful page replaces its contents, and that same instance goes to the view and out of
 * getNotificationModelArrayList.
 */
package com.ixralin.presenters.impls;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixralin.data.NotificationModel;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.Notification;
import com.ixralin.pojos.ViolationType;
import com.ixralin.presenters.NotificationsPresenter;
import com.ixralin.room.ViolationTypeCallable;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationsPresenterImpl implements NotificationsPresenter {
    private static final String TAG = "NotificationsPrImpl";

    private final View mView;
    private NetworkManager mNetworkManager = NetworkManager.get();

    private ViolationTypeCallable mViolationTypeCallable;
    /**
     * Null until requestSelectedViolationTypeList succeeds.
     */
    private ArrayList<ViolationType> mSelectedViolationTypeList;

    private final ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();

    public NotificationsPresenterImpl(final View view) {
        mView = view;

        mViolationTypeCallable = ViolationTypeCallable.getViolationTypeCallable();
    }

    @Override
    public void loadNotifications(int currentPage) {
        // The progress indicator is turned on here; the view turns it off when the list is loaded,
        // the failure callback below turns it off too.
        mView.showProgress(true);
        // The page number is passed as given; the token comes from the view.
        mNetworkManager.getNotifications(mView.getToken(), currentPage, notificationCallback);
    }

    @Override
    public void requestSelectedViolationTypeList() {
        // Initiate the selected violation type list request
        try {
            // Blocks the calling thread on the future, then shuts the callable's executor down
            // once the list is copied.
            mViolationTypeCallable.getSelectedViolationTypeList();

            // Blocks until the callable has returned the result,
            // which is retrieved by calling mViolationTypeCallable.getFuture()
            mSelectedViolationTypeList = new ArrayList<>(mViolationTypeCallable.getFuture().get());

            mViolationTypeCallable.shutdownExecutor();

            mView.onSelectedViolationTypeListReady();
        } catch (Exception e) {
            // Any failure, including one raised through the future, is logged, reported to
            // Crashlytics and passed to the view as an error.
            Log.d(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            mView.onSelectedViolationTypeListError();
        }
    }

    private Callback<BaseResponse<List<Notification>>> notificationCallback = new Callback<BaseResponse<List<Notification>>>() {
        @Override
        public void success(BaseResponse<List<Notification>> res, Response response) {
            // Clearing first means the list holds only the latest page, not every page loaded so
            // far.
            notificationModelArrayList.clear();
            // Generate NotificationModel objects from Notification pojos
            for (Notification notification : res.getResult()) {
                NotificationModel notificationModel = notification.generateModel();
                notificationModelArrayList.add(notificationModel);
            }
            mView.onNotificationsLoaded();
            mView.onLoadNotifications(notificationModelArrayList);
        }

        @Override
        public void failure(RetrofitError error) {
            // The failure is reported to Crashlytics, and progress is turned off here because the
            // view will not receive a list.
            FirebaseCrashlytics.getInstance().recordException(error);
            mView.showProgress(false);
            mView.onError();
        }
    };

    public ArrayList<ViolationType> getSelectedViolationTypeList() {
        return mSelectedViolationTypeList;
    }

    public ArrayList<NotificationModel> getNotificationModelArrayList() {
        return notificationModelArrayList;
    }
}
