/*
 * Watches the system-alert-window app op for this package and restarts the app at MainActivity in
 * a fresh task once a change is seen. startWatching registers opChangedListener with
 * AppOpsManager. Each matching callback posts checkPermissionTask to the Handler, which rechecks
 * the mode, opens the screen and unregisters through stopWatching. The watcher therefore fires
 * once per startWatching call. It must be built on a thread with a Looper, because the Handler
 * binds to it.
 */
package com.ak41.applock.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.AppOpsManager.OnOpChangedListener;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.ak41.applock.module.main.MainActivity;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OverlayPermissionWatcher {
    private static final String OPSTR_SYSTEM_ALERT_WINDOW = "android:system_alert_window";
    private final Context context;
    private final AppOpsManager appOps;
    private final Handler handler;
    /**
     * Null means no check has run since the last start, so the first check after startWatching
     * always launches.
     */
    private Boolean lastGranted;
    private boolean watching;

    public OverlayPermissionWatcher(Context ctx) {
        this.context = ctx;

        appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Bound to the constructing thread's Looper; checkPermissionTask runs on that thread.
        handler = new Handler();
    }

    // stops watching and forgets the last known permission state
    public void stopWatching() {
        lastGranted = null;
        watching = false;

        // Also called from checkPermissionTask, so the listener is removed after the first launch.
        appOps.stopWatchingMode(opChangedListener);
        handler.removeCallbacks(checkPermissionTask);
    }

    // called when you want to be notified
    public void startWatching() {
        appOps.startWatchingMode(OPSTR_SYSTEM_ALERT_WINDOW, context.getPackageName(), opChangedListener);
        watching = true;
    }

    // the listener which will be called on operation changed
    private final OnOpChangedListener opChangedListener = new OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            // A null package name is accepted as well as this app's own; other ops and other
            // packages are ignored.
            if ((packageName == null || context.getPackageName().equals(packageName)) && OPSTR_SYSTEM_ALERT_WINDOW.equals(op)) {
                handler.post(checkPermissionTask);
            }
        }
    };

    // the task which will check the permission and launch the next screen
    private final Runnable checkPermissionTask = new Runnable() {
        @Override
        public void run() {
            // Guards against a task that was already queued before stopWatching cleared the flag.
            if (watching) {
                int mode = appOps.checkOpNoThrow(OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
                // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted.
                boolean granted = (mode == AppOpsManager.MODE_ALLOWED);
                if (lastGranted == null || lastGranted != granted) {
                    lastGranted = granted;
                    Log.i(OverlayPermissionWatcher.class.getSimpleName(), "Usage permission changed: " + granted);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                    // Stopping after the launch resets lastGranted and unregisters the listener,
                    // so later changes launch nothing until startWatching is called again.
                    stopWatching();
                    // Requires PrefUtils.init to have run.
                    PrefUtils.putBoolean("CLICK_GALLERY", false);
                }
            }
        }
    };
}
