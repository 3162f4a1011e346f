/*
 * Extends SelectCompanyFragment to wire its views through the AndroidAnnotations notifier.
 * onCreate registers this fragment as a listener on its own notifier, and onCreateView keeps the
 * root view. onViewCreated then fires onViewChanged, which looks the views up in that root, hooks
 * the list click and finally calls afterViews. internalFindViewById returns null until a root
 * exists and again after onDestroyView clears it along with the view fields. The static builder
 * creates instances of this subclass carrying the builder's arguments.
 */
package com.ixralin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixralin.R;
import com.ixralin.adapters.SelectCompanyAdapter;
import com.ixralin.pojos.Company;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that makes the adapter, binds the list, the refresher and the progress by id and the
 * list's item click, then calls afterViews.
 */
public final class SelectCompanyFragment_ extends SelectCompanyFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier so that registerOnViewChangedListener
        // in init_ attaches this fragment to its own notifier. The previous notifier is put back
        // afterwards so that other fragments created later do not register on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            // With no root, before onCreateView or after onDestroyView, lookups yield null instead
            // of throwing.
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when super returns no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_select_company, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the view fields lets the old view hierarchy be released while the
        // fragment itself lives on, for example on the back stack.
        contentView_ = null;
        progressBar = null;
        refresher = null;
        lvCompanies = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Made before super.onCreate, so afterViews finds it.
        mAdapter = new SelectCompanyAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged calls onViewChanged on each registered listener, here this fragment,
        // now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectCompanyFragment_.FragmentBuilder_ builder() {
        return new SelectCompanyFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can yield null if the layout lacks the id; only the list is checked before
        // use.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        refresher = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresher));
        lvCompanies = ((ListView) hasViews.internalFindViewById(R.id.lvCompanies));
        if (lvCompanies != null) {
            lvCompanies.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The clicked row's item is taken from the adapter the list holds and cast to
                    // Company before it is handed on.
                    SelectCompanyFragment_.this.clickItemCompanies(((Company) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        // Last, so that afterViews finds the fields and listeners set.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<SelectCompanyFragment_.FragmentBuilder_, SelectCompanyFragment> {

        @Override
        public SelectCompanyFragment build() {
            // build returns this subclass, so the view wiring above runs, and attaches the
            // arguments gathered by the builder.
            SelectCompanyFragment_ fragment_ = new SelectCompanyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
