package com.ixralin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixralin.enums.SideMenuSelectionType;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.LoginResponse;
import com.ixralin.stubs.BackendServer;
import com.ixralin.utils.Prefs;

import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shared by the tests: the stand-in server (fresh data for each test), waiting on the main looper,
 * and a signed-in user for the screens behind the login.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in once, points the app at it and reloads its data. */
    public static BackendServer server() {
        // reset() reloads the data even when the server is already running, so each test starts
        // from the same state.
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, independent of Robolectric's looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the main looper, where the request callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets the background request threads make progress between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs the user in at the stand-in as the login screen does: user data, credentials and the
     * organization as the selection are saved.
     */
    public static void signIn(String username, String password) {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer server = server();
        // Points the app's requests at BackendServer before logging in.
        NetworkManager.get().changeEndpointUrl(server.apiUrl());
        // An array, because the anonymous callback can only change a final variable's contents.
        final boolean[] done = {false};
        NetworkManager.get().login(username, password, new Callback<BaseResponse<LoginResponse>>() {
            @Override
            public void success(BaseResponse<LoginResponse> response, Response raw) {
                Prefs.saveUserData(context, response.getResult());
                Prefs.saveUserLoginAndPassword(context, username, password);
                Prefs.saveSelectedItem(context, SideMenuSelectionType.ORGANIZATION.getValue(), Prefs.getCompanyId(context));
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                // Thrown during the looper run, so it surfaces from waitUntil and fails the test.
                throw new AssertionError(error);
            }
        });
        waitUntil(() -> done[0]);
    }
}
