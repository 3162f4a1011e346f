package com.ixralin.activities;

/**
 * The main screen: it shows one of the app's screens at a time in R.id.container.
 */
public class MainActivity extends BaseActivity {

    protected void afterViews() {
    }
}
