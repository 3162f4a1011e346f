package com.ixralin.utils;

import android.view.View;

/**
 * Click on a list row: the row's view and its adapter position.
 */
public interface FTAdapterClickListener {
    /**
     * position is the adapter position of the tapped row.
     */
    void onClick(View view, int position);
}
