/*
 * Keeps the lock table in step with package broadcasts, and restarts the locking services after
 * this app is itself replaced. On a self-update it starts LockService and queues
 * LoadAppListService when the lock switch is on. For other actions it reads the package name from
 * the intent's data URI. An added launchable package with no row gets a new row and may trigger a
 * prompt to lock it. A fully removed package loses its row, and a local broadcast carries the
 * removed record.
 */
package com.ak41.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.splash.NewAppInstallLocker;
import com.ak41.applock.service.LoadAppListService;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.PrefUtils;

public class PackageUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Handled first because this broadcast carries no package data URI. "app_lock_state"
        // defaults to true, so the services restart unless the user turned locking off.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            if (PrefUtils.getBooleanWithDefault("app_lock_state", true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, LockService.class));
                    LoadAppListService.startLoad(context); // a JobIntentService is enqueued, not started
                } else {
                    context.startService(new Intent(context, LockService.class));
                    context.startService(new Intent(context, LoadAppListService.class));
                }
            }
            return;
        }

        // Package broadcasts use a package:<name> URI, so the scheme-specific part is the bare
        // package name.
        String pkgName = intent.getData().getEncodedSchemeSpecificPart();
        if (TextUtils.isEmpty(pkgName))
            return;

        final PackageManager pm = context.getPackageManager();
        // Looked up once before the switch, because both cases use it to tell a tracked package
        // from an untracked one.
        LockInfo lockInfo = LockDatabase.getInstance().getLockInfo(pkgName);
        // Other actions, such as the restarted action LockService also registers for, match no
        // case and do nothing beyond the lookup.
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                // Only packages with a launcher entry get a row, the same rule LoadAppListService
                // applies in its full sync.
                if (pm.getLaunchIntentForPackage(pkgName) != null) {
                    ApplicationInfo applicationInfo = null;
                    try {
                        // If the lookup throws, the stack trace is printed and applicationInfo
                        // stays null, so the block below is skipped.
                        applicationInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (applicationInfo != null) {
                        Drawable appIcon = pm.getApplicationIcon(applicationInfo);
                        if (appIcon != null) {
                            // An existing row is left unchanged, so its lock state is kept.
                            if (lockInfo == null) {
                                LockInfo installInfo = new LockInfo(pkgName);
                                String appName = pm.getApplicationLabel(applicationInfo).toString();
                                installInfo.setAppName(appName);
                                installInfo.setAppInfo(applicationInfo);
                                LockDatabase.getInstance().insertLockInfo(installInfo);
                                boolean ask_lock_app_new = PrefUtils.getBooleanWithDefault("ask_lock_app_new", true);
                                boolean app_lock_state = PrefUtils.getBooleanWithDefault("app_lock_state", true);
                                // Both switches default to true, so the prompt shows unless the
                                // user turned off either prompts or locking.
                                if (ask_lock_app_new && app_lock_state) {
                                    // FLAG_ACTIVITY_NEW_TASK is required because this context is
                                    // not an activity. The new row travels as the "comm_lock_info"
                                    // extra.
                                    context.startActivity(new Intent(context, NewAppInstallLocker.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra("comm_lock_info", installInfo));
                                }

                            }
                        }
                    }
                }
                break;
            // The fully-removed action is not sent when an update briefly removes a package, so
            // updated apps keep their row.
            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                if (lockInfo != null) {
                    LockDatabase.getInstance().removeLockInfo(lockInfo);
                    // A local broadcast only reaches receivers in this process that registered for
                    // this action.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_APP_REMOVED").putExtra("comm_lock_info", lockInfo));
                }
                break;
        }
    }
}
