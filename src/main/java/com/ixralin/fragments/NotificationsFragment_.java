/*
 * Extends NotificationsFragment with its layout and view wiring. It inflates the notifications
 * layout and, once the view exists, looks up the list, refresher, filter buttons and floating menu
 * by id. It then attaches clickInterval to the settings and interval buttons and calls afterViews.
 * onCreate registers the fragment with its own change notifier, and onViewCreated fires that
 * notifier, which leads to onViewChanged.
 */
package com.ixralin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.ixralin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationsFragment_ extends NotificationsFragment implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this instance's one while init_ runs, so the registration
    // inside init_ lands on onViewChangedNotifier_. The previous notifier is put back afterward.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView has run or after onDestroyView, so lookups made then yield
    // null fields.
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Falls back to inflating the notifications layout when the parent's onCreateView yields no
      // view. attachToRoot is false because the fragment manager adds the view itself.
      contentView_ = inflater.inflate(R.layout.fragment_notifications, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears every bound reference while the fragment lives on, which is why the parent's late
    // callbacks check for null views.
    contentView_ = null;
    refresher = null;
    recyclerView = null;
    emptyView = null;
    filter1 = null;
    filter2 = null;
    filter3 = null;
    fabMenuNotifications = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged with this fragment as the view source, after onCreateView has
    // returned the content view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NotificationsFragment_.FragmentBuilder_ builder() {
    return new NotificationsFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    refresher = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresher);
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    emptyView = (TextView) hasViews.internalFindViewById(R.id.emptyView);
    filter1 = (Button) hasViews.internalFindViewById(R.id.filter1);
    filter2 = (Button) hasViews.internalFindViewById(R.id.filter2);
    filter3 = (Button) hasViews.internalFindViewById(R.id.filter3);
    fabMenuNotifications = (FloatingActionMenu) hasViews.internalFindViewById(R.id.fabMenuNotifications);
    // The four menu buttons get no fields. Each click is forwarded to clickInterval, which tells
    // them apart by id, and buttons missing from the layout are skipped.
    View view_btnSettings = hasViews.internalFindViewById(R.id.btnNotificationsSettings);
    View view_btnNotificationsOneDay = hasViews.internalFindViewById(R.id.btnNotificationsOneDay);
    View view_btnNotificationsThreeDays = hasViews.internalFindViewById(R.id.btnNotificationsThreeDays);
    View view_btnNotificationsSevenDays = hasViews.internalFindViewById(R.id.btnNotificationsSevenDays);
    if (view_btnSettings!= null) {
      view_btnSettings.setOnClickListener(new View.OnClickListener()     {
        @Override
        public void onClick(View view) {
          NotificationsFragment_.this.clickInterval(view);
        }
      }
      );
    }
    if (view_btnNotificationsOneDay!= null) {
      view_btnNotificationsOneDay.setOnClickListener(new View.OnClickListener()     {
        @Override
        public void onClick(View view) {
          NotificationsFragment_.this.clickInterval(view);
        }
      }
      );
    }
    if (view_btnNotificationsThreeDays!= null) {
      view_btnNotificationsThreeDays.setOnClickListener(new View.OnClickListener()     {
        @Override
        public void onClick(View view) {
          NotificationsFragment_.this.clickInterval(view);
        }
      }
      );
    }
    if (view_btnNotificationsSevenDays!= null) {
      view_btnNotificationsSevenDays.setOnClickListener(new View.OnClickListener()     {
        @Override
        public void onClick(View view) {
          NotificationsFragment_.this.clickInterval(view);
        }
      }
      );
    }
    // Runs last so that afterViews sees every field and listener in place.
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<NotificationsFragment_.FragmentBuilder_, NotificationsFragment> {


    @Override
    public NotificationsFragment build() {
      // Builds this subclass rather than NotificationsFragment because only the subclass binds
      // views; the arguments collected by the builder become the fragment's arguments.
      NotificationsFragment_ fragment_ = new NotificationsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
