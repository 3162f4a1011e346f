/*
 * The fragment binds its views on every view creation. onCreate installs its private notifier just
 * long enough to register itself as that notifier's only listener. onCreateView keeps the base
 * class's view or inflates fragment_general_settings. onViewCreated fires the notifier, so
 * onViewChanged binds the fields, attaches the listeners and calls afterViews. onDestroyView drops
 * every view reference until the next view is created.
 */
package com.ixralin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixralin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the settings' views, the seek bar, the toggles and the organization row by
 * id, then calls afterViews.
 */
public final class GeneralSettingsFragment_ extends GeneralSettingsFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The view from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById then finds nothing.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap as in an activity: registration goes to the installed notifier, so init_ runs
        // while the notifier is in place, and the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view wins. The layout is inflated only when super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_general_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after the view is destroyed keeps the fragment from holding the old view
        // tree. The next onViewCreated binds them afresh.
        contentView_ = null;
        sbNearbyDistance = null;
        tvNearbyDistance = null;
        tbMessages = null;
        tbNotifications = null;
        tvOrganization = null;
        flProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's onViewCreated, so that class's setup comes before the
        // binding and afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeneralSettingsFragment_.FragmentBuilder_ builder() {
        return new GeneralSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sbNearbyDistance = ((SeekBar) hasViews.internalFindViewById(R.id.sbNearbyDistance));
        tvNearbyDistance = ((TextView) hasViews.internalFindViewById(R.id.tvNearbyDistance));
        tbMessages = ((ToggleButton) hasViews.internalFindViewById(R.id.tbMessages));
        tbNotifications = ((ToggleButton) hasViews.internalFindViewById(R.id.tbNotifications));
        tvOrganization = ((TextView) hasViews.internalFindViewById(R.id.tvOrganization));
        flProgress = ((FrameLayout) hasViews.internalFindViewById(R.id.flProgress));
        // The row is not kept in a field. Only its click is wired, to clickSelectCompany, and if
        // the row is absent no listener is set.
        View view_llSelectCompany = hasViews.internalFindViewById(R.id.llSelectCompany);
        if (view_llSelectCompany != null) {
            view_llSelectCompany.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GeneralSettingsFragment_.this.clickSelectCompany();
                }

            });
        }
        if (sbNearbyDistance != null) {
            sbNearbyDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not passed on, so progress set from code triggers this just as a
                    // drag does.
                    GeneralSettingsFragment_.this.nearbyDistanceProgressChange(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    GeneralSettingsFragment_.this.nearbyDistanceTouchStop(seekBar);
                }

            });
        }
        if (tbMessages != null) {
            tbMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A setChecked call from code also reaches checkedChangeMessages, because the
                    // listener does not tell user taps apart.
                    GeneralSettingsFragment_.this.checkedChangeMessages(buttonView, isChecked);
                }

            });
        }
        if (tbNotifications != null) {
            tbNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GeneralSettingsFragment_.this.checkedChangeNotifications(buttonView, isChecked);
                }

            });
        }
        // Last, so that afterViews finds the fields and listeners set.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<GeneralSettingsFragment_.FragmentBuilder_, GeneralSettingsFragment> {

        @Override
        public GeneralSettingsFragment build() {
            // The declared return type is the base class, but the instance is this subclass, so
            // the binding above takes place. It carries the builder's args.
            GeneralSettingsFragment_ fragment_ = new GeneralSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
