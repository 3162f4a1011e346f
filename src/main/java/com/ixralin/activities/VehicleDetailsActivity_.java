/*
 * Extends VehicleDetailsActivity so that its extras and views are filled in before its own code
 * uses them. onCreate copies the intent's vehicle id and plate into the fields before
 * super.onCreate runs, then sets the layout. setContentView fires the private notifier, whose only
 * listener is this activity, so onViewChanged binds tvVehiclePlate and calls afterViews.
 * IntentBuilder_ writes the same two keys that injectExtras_ reads.
 */
package com.ixralin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ixralin.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDetailsActivity_ extends VehicleDetailsActivity implements HasViews, OnViewChangedListener {
    /**
     * Keys shared by IntentBuilder_ and injectExtras_: mVehicleId(7) puts 7 under "mVehicleId",
     * and injectExtras_ later copies it into the field mVehicleId.
     */
    public static final String M_VEHICLE_ID_EXTRA = "mVehicleId";
    public static final String M_VEHICLE_PLATE_EXTRA = "mVehiclePlate";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is installed at that moment, so
        // init_ must run between the two replaceNotifier calls; the second call puts the earlier
        // notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so afterViews, reached through setContentView and
        // onViewChanged, comes after the base class's own onCreate work.
        setContentView(R.layout.activity_vehicle_details);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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
        tvVehiclePlate = (TextView) hasViews.internalFindViewById(R.id.tvVehiclePlate);
        afterViews();
    }

    /**
     * Reads the extras that the intent builder put; a missing one leaves its field as it is.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_VEHICLE_ID_EXTRA)) {
                mVehicleId = extras_.getInt(M_VEHICLE_ID_EXTRA);
            }
            if (extras_.containsKey(M_VEHICLE_PLATE_EXTRA)) {
                mVehiclePlate = extras_.getString(M_VEHICLE_PLATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent's extras overwrite the fields, but a key that the new intent lacks keeps
        // the value from the earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static VehicleDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new VehicleDetailsActivity_.IntentBuilder_(context);
    }

    public static VehicleDetailsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new VehicleDetailsActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<VehicleDetailsActivity_.IntentBuilder_> {
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VehicleDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VehicleDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder sends the request through the fragment, so the result reaches
            // that fragment. An activity context goes through ActivityCompat with the last
            // options. Any other context cannot receive a result, so requestCode is dropped and
            // the activity is simply started.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public VehicleDetailsActivity_.IntentBuilder_ mVehicleId(int mVehicleId) {
            return super.extra(M_VEHICLE_ID_EXTRA, mVehicleId);
        }

        public VehicleDetailsActivity_.IntentBuilder_ mVehiclePlate(String mVehiclePlate) {
            return super.extra(M_VEHICLE_PLATE_EXTRA, mVehiclePlate);
        }
    }
}
