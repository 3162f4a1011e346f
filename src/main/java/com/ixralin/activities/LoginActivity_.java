/*
 * Builds the login screen: it sets the activity_login layout, binds the views LoginActivity reads,
 * wires the login button to clickLogin and then calls afterViews. onCreate swaps in this
 * instance's notifier so that the listener registered in init_ lands on it, and setContentView
 * then fires onViewChanged, where the binding happens. IntentBuilder_ starts the screen from any
 * Context.
 */
package com.ixralin.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.ixralin.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made while this notifier is current go to it; the previous notifier is put
        // back after super.onCreate, so other objects' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This must come after super.onCreate. The overridden setContentView below triggers
        // onViewChanged, so views are bound only once the layout exists.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        etUsername = ((EditText) hasViews.internalFindViewById(R.id.etUsername));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        captchaLayout = hasViews.internalFindViewById(R.id.captchaLayout);
        ivCaptcha = ((ImageView) hasViews.internalFindViewById(R.id.ivCaptcha));
        etCaptchaCode = ((EditText) hasViews.internalFindViewById(R.id.etCaptchaCode));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        View view_btnLogin = hasViews.internalFindViewById(R.id.btnLogin);
        // A layout without btnLogin is tolerated; the screen then simply has no login action.
        if (view_btnLogin!= null) {
            view_btnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clickLogin();
                }

            });
        }
        // Runs last, so afterViews sees every field already bound.
        afterViews();
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an Activity, the result comes back to its onActivityResult; any other Context
            // gets a plain start, and requestCode is not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
