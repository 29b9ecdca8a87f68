/*
 * Gives onPrepare an empty body, so subclasses need only implement onComplete.
 */
package com.jalterio.safaccess;

public abstract class SafCallbackAdapter implements SafCallback {
    @Override
    public void onPrepare() {

    }
}
