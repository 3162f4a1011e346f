/*
 * Lets a presenter report a failure to its view without any detail.
 */
package com.ixralin.presenters;

public interface ErrorView {
    void onError();
}
