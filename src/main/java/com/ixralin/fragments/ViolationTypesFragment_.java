/*
 * Extends ViolationTypesFragment to wire its views through the AndroidAnnotations notifier.
 * onCreate registers it as a view listener, and onCreateView inflates fragment_violation_types
 * unless super supplies a view. onViewCreated triggers onViewChanged, which binds the list and the
 * empty view and then calls afterViews. onDestroyView clears the root and both fields, which the
 * base class's network callbacks check for null. The builder creates this subclass and attaches
 * its arguments.
 */
package com.ixralin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViolationTypesFragment_ extends ViolationTypesFragment implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped so init_ registers this fragment on its own notifier.
    // The previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      // No root exists before onCreateView or after onDestroyView, so lookups yield null then.
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_violation_types, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // After this, a late network response finds the fields null and skips updating the list.
    lvViolationTypes = null;
    emptyView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ViolationTypesFragment_.FragmentBuilder_ builder() {
    return new ViolationTypesFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both fields are bound before afterViews, which uses them immediately.
    lvViolationTypes = (ListView) hasViews.internalFindViewById(R.id.lvViolationTypes);
    emptyView = (TextView) hasViews.internalFindViewById(R.id.emptyView);
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<ViolationTypesFragment_.FragmentBuilder_, ViolationTypesFragment> {

    @Override
    public ViolationTypesFragment build() {
      // Returning this subclass ensures the view wiring runs; the builder's arguments become the
      // fragment's arguments.
      ViolationTypesFragment_ fragment_ = new ViolationTypesFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
