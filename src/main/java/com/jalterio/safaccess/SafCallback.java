/*
 * Hooks called before the folder picker opens and when the access check ends.
 */
package com.jalterio.safaccess;

public interface SafCallback {
    void onPrepare();

    void onComplete();
}
