/*
 * Tests the login activity against BackendServer. logIn types the credentials, clicks login, waits
 * until the app's counting idling resource is idle, and checks that the progress bar is gone;
 * tests then read the started activity, stored prefs, the latest toast or the latest dialog's
 * message. Failure paths set the static AppBuildSettings.Endpoint to addresses that answer the
 * domain lookup with an error page, refuse connections, or hand out a login server nobody listens
 * on.
 */
package com.ixralin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.ixralin.AppBuildSettings;
import com.ixralin.BuildConfig;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.LoginActivity_;
import com.ixralin.activities.MainActivity_;
import com.ixralin.stubs.BackendServer;
import com.ixralin.utils.IxralinCountingIdlingResource;
import com.ixralin.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Logging in on the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer mServer;
    private LoginActivity_ mActivity;

    @Before
    public void setUp() {
        // No sign-in happens here, because these tests log in through the screen themselves.
        mServer = TestSupport.server();
        mActivity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
    }

    @Test
    public void loginOpensMainScreenAndStoresToken() {
        logIn("demo", "demo123");
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        String token = Prefs.getToken(mActivity);
        // The server maps the stored token back to its user, which proves the token came from this
        // login.
        assertEquals("demo", mServer.userOfToken(token).get("username").getAsString());
        // 10 is the selected id the successful login stores.
        assertEquals(10, Prefs.getInt(mActivity, Prefs.PREF_SELECTED_ID));
        assertEquals("demo123", Prefs.getString(mActivity, Prefs.PREF_PASSWORD));
    }

    @Test
    public void captchaAfterThreeFailures() {
        // Three wrong passwords are what makes the captcha appear.
        for (int i = 0; i < 3; i++) {
            logIn("demo", "wrong");
        }
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.captchaLayout).getVisibility());
        // The captcha key arrives asynchronously after the layout shows, so it is awaited before
        // the image is checked.
        TestSupport.waitUntil(() -> mActivity.getCaptchaKey() != null);
        assertNotNull(((ImageView) mActivity.findViewById(R.id.ivCaptcha)).getDrawable());
        logIn("demo", "demo123");
        // The right credentials with an empty captcha field are refused with a toast.
        assertEquals(mActivity.getString(R.string.login_empty_captcha_code), ShadowToast.getTextOfLatestToast());
        // The server gives the answer that belongs to the key the activity holds.
        type(R.id.etCaptchaCode, mServer.captchaCode(mActivity.getCaptchaKey()));
        // Kept so the endpoint can be restored for the last, successful login; the typed captcha
        // code stays in its field for both attempts.
        String endpoint = AppBuildSettings.Endpoint;
        AppBuildSettings.Endpoint = lookupAnsweredByAnErrorPage();
        logIn("demo", "demo123");
        assertEquals(mActivity.getString(R.string.server_error), dialogMessage());
        AppBuildSettings.Endpoint = endpoint;
        logIn("demo", "demo123");
        assertEquals(MainActivity_.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLogins() throws Exception {
        logIn("demo", "");
        assertEquals(mActivity.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        logIn("demo", "wrong");
        assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());
        logIn("debtor", "pay123");
        assertEquals("The subscription of Late Payers Ltd has not been paid.", dialogMessage());
        logIn("newbie", "first1");
        assertEquals(mActivity.getString(R.string.login_password_change_required), dialogMessage());
        AppBuildSettings.Endpoint = lookupAnsweredByAnErrorPage();
        logIn("demo", "demo123");
        assertEquals(mActivity.getString(R.string.server_error), dialogMessage());
        // Port 0 picks a free port, and closing the socket at the end of the try block leaves
        // nothing listening there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppBuildSettings.Endpoint = "http://127.0.0.1:" + closed.getLocalPort();
        }
        logIn("demo", "demo123");
        assertEquals(mActivity.getString(R.string.server_error), dialogMessage());
        // the lookup answers, but the login's server can't be reached
        String unreachable = AppBuildSettings.Endpoint;
        // This route answers the lookup with the refused address plus "/api", so the lookup
        // succeeds but the login request cannot connect.
        mServer.route("GET", "/far" + BuildConfig.wldRequest, request -> BackendServer.Reply.ok(unreachable + "/api"));
        AppBuildSettings.Endpoint = mServer.url() + "/far";
        logIn("demo", "demo123");
        assertEquals(mActivity.getString(R.string.server_error), dialogMessage());
        // None of the refused logins started another activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    /** An address whose domain lookup answers 503 with a body that is not the server's JSON. */
    private String lookupAnsweredByAnErrorPage() {
        // The lookup path is BuildConfig.wldRequest appended to the endpoint, so this route serves
        // the lookup for the "/down" prefix.
        mServer.route("GET", "/down" + BuildConfig.wldRequest, request -> new BackendServer.Reply(503, new JsonPrimitive("Service Unavailable")));
        return mServer.url() + "/down";
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /** Types the credentials, taps login and waits for the answer; the progress is hidden then. */
    private void logIn(String username, String password) {
        type(R.id.etUsername, username);
        type(R.id.etPassword, password);
        mActivity.findViewById(R.id.btnLogin).performClick();
        // The idling resource counts work still in flight; idle means the login answer has been
        // handled.
        TestSupport.waitUntil(() -> IxralinCountingIdlingResource.getIdlingResource().isIdleNow());
        assertEquals(View.GONE, mActivity.findViewById(R.id.progressBar).getVisibility());
    }

    private String dialogMessage() {
        // Reads the message view of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
