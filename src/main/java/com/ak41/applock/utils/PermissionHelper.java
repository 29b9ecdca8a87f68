/*
 * Wraps a trip to the usage access settings: startRequest before opening them, finishRequest when
 * they return. startRequest registers an AppOps listener; when the usage-stats op changes for this
 * package, the listener posts checkPermissionTask to the handler. If the watch is still on and
 * access is now granted, that task relaunches the activity with CLEAR_TOP and SINGLE_TOP and ends
 * the watch. finishRequest unregisters the listener and drops any check not yet run.
 */
package com.ak41.applock.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 * Watches usage access while the user is in the settings screen the activity opened, and brings
 * the activity back to the front as soon as access is granted.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PermissionHelper {
    private final Activity activity;
    private final AppOpsManager appOps;
    private final Handler handler;
    /**
     * Guards checkPermissionTask: a check that was posted before finishRequest ran sees false and
     * does nothing.
     */
    private boolean watching;

    public PermissionHelper(Activity activity) {
        this.activity = activity;

        appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // The Handler uses the looper of the constructing thread, so checks run there and not on
        // the thread that delivers AppOps callbacks.
        handler = new Handler();
    }

    // called just before the settings screen is opened
    public void startRequest() {
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getPackageName(), opChangedListener);
        watching = true;
    }

    // called when the settings screen has returned
    public void finishRequest() {
        watching = false;

        appOps.stopWatchingMode(opChangedListener);
        // Drops a check that is posted but has not run yet.
        handler.removeCallbacks(checkPermissionTask);
    }

    // the listener which will be called on operation changed
    private final AppOpsManager.OnOpChangedListener opChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            // A null package name counts as a match, as does this app's own package name.
            if ((packageName == null || activity.getPackageName().equals(packageName))
                    && AppOpsManager.OPSTR_GET_USAGE_STATS.equals(op)) {
                // The check is posted rather than run in the callback, so it happens on the
                // handler's thread.
                handler.post(checkPermissionTask);
            }
        }
    };

    // the task which will check the permission and return to the activity
    private final Runnable checkPermissionTask = new Runnable() {
        @Override
        public void run() {
            if (watching && SystemUtils.hasUsageStatsPermission(activity)) {
                Log.i(PermissionHelper.class.getSimpleName(), "Usage permission granted");
                // clearing the top closes the settings screen, so the activity gets its result
                Intent intent = new Intent(activity, activity.getClass());
                // With SINGLE_TOP the existing instance at the top gets this intent in onNewIntent
                // instead of being created again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // Ends the watch after the first grant, so later op changes do not relaunch the
                // activity.
                finishRequest();
            }
        }
    };
}
