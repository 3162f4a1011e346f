/*
 * Callback that reports whether an operation finished successfully.
 */
package com.ixralin;

public interface CompleteListener {
    void onComplete(boolean isSuccessful);
}
