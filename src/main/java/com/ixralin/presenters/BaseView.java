/*
 * Lets a presenter switch the view's progress indicator on or off.
 */
package com.ixralin.presenters;

public interface BaseView {
    void showProgress(boolean isProgress);
}
