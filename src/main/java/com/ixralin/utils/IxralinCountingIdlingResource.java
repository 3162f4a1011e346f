package com.ixralin.utils;

import androidx.test.espresso.idling.CountingIdlingResource;

/**
 * Counts the requests under way, so that tests can wait until the app is idle.
 */
public class IxralinCountingIdlingResource {

    /**
     * One shared counter for the app. Tests see idle only at zero, so every increment needs one
     * decrement, and decrementing below zero throws.
     */
    private static final CountingIdlingResource mResource = new CountingIdlingResource("Ixralin");

    public static void increment() {
        mResource.increment();
    }

    public static void decrement() {
        mResource.decrement();
    }

    public static CountingIdlingResource getIdlingResource() {
        return mResource;
    }
}
