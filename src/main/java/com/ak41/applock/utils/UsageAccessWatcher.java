/*
 * Watches one app op, named by the caller, for this package and opens SetupLockScreenActivity in a
 * fresh task with the "OVERLAY" extra once a change is seen. startWatching registers
 * opChangedListener, and callbacks for this package post checkPermissionTask to the Handler. The
 * task rechecks the mode, launches the screen and unregisters. Unlike OverlayPermissionWatcher it
 * keeps no previous state, so a callback while the op is already allowed launches at once.
 */
package com.ak41.applock.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.ak41.applock.module.lockscreen.SetupLockScreenActivity;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UsageAccessWatcher {
    private boolean watching;
    /**
     * Written by the callback and read by the task, which may run on different threads; volatile
     * makes the write visible. Only a launch clears it, not stopWatching.
     */
    private volatile Boolean permissionChanged = false;

    private final Context context;
    private final AppOpsManager appOps;
    private final Handler handler;
    private String opName;

    public UsageAccessWatcher(Context context, String opName) {
        this.context = context;
        this.opName = opName;

        appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Bound to the constructing thread's Looper, so construction needs a thread that has one.
        handler = new Handler();
    }

    public void stopWatching() {
        watching = false;

        appOps.stopWatchingMode(opChangedListener);
        handler.removeCallbacks(checkPermissionTask);
    }

    // called when you want to be notified
    public void startWatching() {
        appOps.startWatchingMode(opName, context.getPackageName(), opChangedListener);
        watching = true;
    }

    // the listener which will be called on operation changed
    private final AppOpsManager.OnOpChangedListener opChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            // The flag is set before the task is posted, so the task sees it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Here the package name must match exactly, so a null package does not set the
                // flag, though the check below is still posted.
                if (opName.equals(op) && context.getPackageName().equals(packageName)) {
                    Log.i(PermissionHelper.class.getSimpleName(), "Usage permission changed111111: " + "");
                    // Set on API 26 and up for any matching change, a revocation included, so the
                    // task then launches even when the op is not granted.
                    permissionChanged = true;
                }
            }
            if ((packageName == null || context.getPackageName().equals(packageName)) && opName.equals(op)) {
                handler.post(checkPermissionTask);
            }
        }
    };

    // the task which will check the permission and launch the next screen
    private final Runnable checkPermissionTask = new Runnable() {
        @Override
        public void run() {
            // Guards against a task queued before stopWatching ran.
            if (watching) {
                int mode = appOps.checkOpNoThrow(opName, Process.myUid(), context.getPackageName());
                boolean granted = (mode == AppOpsManager.MODE_ALLOWED);

                Log.i(PermissionHelper.class.getSimpleName(), "Usage permission changed: " + mode);

                // if usage access was granted or changed then launch the setup screen
                // in a new, cleared task
                if (granted || UsageAccessWatcher.this.permissionChanged) {
                    Intent intent = new Intent(context, SetupLockScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("OVERLAY", true);
                    context.startActivity(intent);
                    // Unregisters, so later changes launch nothing until startWatching is called
                    // again.
                    stopWatching();
                    permissionChanged = false;
                }
            }
        }
    };
}
