/*
 * Declares a single onBackPressed callback for a component that handles back presses.
 */
package com.ixralin.presenters;

public interface OnBackPressed {
    void onBackPressed();
}
