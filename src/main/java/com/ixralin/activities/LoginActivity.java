package com.ixralin.activities;

/**
 * The start screen: the user signs in with username and password (and a captcha when the server
 * asks for one).
 */
public class LoginActivity extends BaseActivity {

    protected void afterViews() {
    }
}
