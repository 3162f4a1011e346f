/*
 * Defines the contract for a notifications screen. The presenter loads notifications by page and
 * fetches the selected violation types. The View reports results through callbacks, shows
 * progress, and supplies a token and a ContentResolver.
 */
package com.ixralin.presenters;

import android.content.ContentResolver;

import com.ixralin.data.NotificationModel;
import com.ixralin.pojos.ViolationType;

import java.util.ArrayList;

public interface NotificationsPresenter {
    void requestSelectedViolationTypeList();

    void loadNotifications(int page);

    ArrayList<ViolationType> getSelectedViolationTypeList();

    interface View extends BaseView, ErrorView {
        void showProgress(boolean show);

        void onNotificationsLoaded();

        ContentResolver getContentResolver();

        void onSelectedViolationTypeListReady();

        void onSelectedViolationTypeListError();

        void onLoadNotifications(ArrayList<NotificationModel> items);

        String getToken();
    }
}
