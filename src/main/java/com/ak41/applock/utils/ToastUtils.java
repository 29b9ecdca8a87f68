/*
 * Shows short toasts through one reused Toast, so each new message replaces the current toast's
 * text instead of queuing another.
 */
package com.ak41.applock.utils;

import android.widget.Toast;

import com.ak41.applock.LockApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String message) {
        if (toast == null) {
            // Uses the application instance, so the cached toast never holds an activity.
            toast = Toast.makeText(LockApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
