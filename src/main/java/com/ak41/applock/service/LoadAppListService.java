/*
 * Syncs the lock table with the set of apps that have a launcher activity, running as queued
 * background work. startLoad enqueues a job. onCreate keeps the service in the foreground on API
 * 26 and later. onHandleWork queries launcher activities, drops this app's own entries, and then
 * either reconciles the stored rows or inserts every package found. The "lock_is_init_db"
 * preference chooses between those two paths, and the packageManager field set in onCreate is
 * shared by the work step.
 */
package com.ak41.applock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadAppListService extends JobIntentService {
    /**
     * Set in onCreate, which runs before any onHandleWork call on this instance.
     */
    private PackageManager packageManager;

    public static void startLoad(Context context) {
        // 6794 is the job id. JobIntentService expects the same id for every enqueue of a given
        // class. The empty intent carries no extras, because the work step reads everything it
        // needs from the system.
        JobIntentService.enqueueWork(context, LoadAppListService.class, 6794, new Intent());
    }

    /**
     * Linear scan. A package with several launcher activities matches on its first entry.
     */
    private boolean containsPackage(List<ResolveInfo> resolveInfos, String pkg) {
        for (ResolveInfo ri : resolveInfos) {
            if (ri.activityInfo.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        packageManager = getPackageManager();
        // On API 26+ the service shows the running notification while it works. Notification id 1
        // is also used by LockService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(this, "app_lock1");
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "app_lock1");
            notification.setSmallIcon(R.drawable.ic_noti);
            notification.setContentTitle(getString(R.string.app_name));
            notification.setContentText(getString(R.string.appp_lock_is_running));
            notification.setOngoing(true);
            notification.setShowWhen(false);
            notification.setPriority(NotificationCompat.PRIORITY_LOW);
            startForeground(1, notification.build());
        }
    }

    /**
     * Registering a channel id that already exists does not add a second channel, so this can run
     * on every create.
     */
    public static void createChannel(Context context, String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

    }

    @Override
    protected void onHandleWork(Intent intent) {
        // ACTION_MAIN with CATEGORY_LAUNCHER returns one entry per launcher activity, so a package
        // can appear more than once.
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(it, 0);

        // The loop runs backward, so removing by index does not skip the entry that slides into
        // the freed slot.
        for (int i = resolveInfos.size() - 1; i >= 0; i--) {
            if (resolveInfos.get(i).activityInfo.packageName.equals("com.ak41.applock")) {
                resolveInfos.remove(i);
            }
        }

        // Defaults to false, so the first run takes the else branch and inserts everything, and
        // later runs reconcile.
        if (PrefUtils.getBooleanWithDefault("lock_is_init_db", false)) {
            List<LockInfo> lockInfos = LockDatabase.getInstance().getAllLockInfos(null);
            List<LockInfo> deleteInfos = new ArrayList<>();
            List<LockInfo> insertInfos = new ArrayList<>();

            // Rows whose package no longer has a launcher entry move from lockInfos to
            // deleteInfos. The loop runs backward for the same index-removal reason as above.
            for (int i = lockInfos.size() - 1; i >= 0; i--) {
                if (!containsPackage(resolveInfos, lockInfos.get(i).getPackageName())) {
                    deleteInfos.add(lockInfos.get(i));
                    lockInfos.remove(i);
                }
            }

            // The batch delete runs first, so the rename pass below only touches packages that are
            // still present.
            LockDatabase.getInstance().deleteLockInfos(deleteInfos);

            // An explicit iterator lets a failed lookup drop the row from lockInfos during the
            // loop, so the insert pass no longer counts that package as stored.
            for (Iterator<LockInfo> iterator = lockInfos.iterator(); iterator.hasNext(); ) {
                LockInfo lockInfo = iterator.next();
                try {
                    ApplicationInfo ai = packageManager.getApplicationInfo(lockInfo.getPackageName(),
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    String appName = packageManager.getApplicationLabel(ai).toString();
                    // The database is written only when the current label differs from the stored
                    // name.
                    if (!appName.equals(lockInfo.getAppName())) {
                        lockInfo.setAppName(appName);
                        LockDatabase.getInstance().updateAppName(lockInfo.getPackageName(), appName);
                    }
                } catch (Exception ex) {
                    LockDatabase.getInstance().deleteLockInfo(lockInfo);
                    iterator.remove();
                }
            }
            // One try covers the whole loop, and the batch insert comes after it. A single failed
            // lookup therefore stops the pass and stores nothing from insertInfos.
            try {
                for (ResolveInfo info : resolveInfos) {
                    // Packages that already have a row keep their current lock state, and a
                    // package with several launcher activities is inserted once.
                    if (hasLockInfo(lockInfos, info.activityInfo.packageName) || hasLockInfo(insertInfos, info.activityInfo.packageName)){
                        continue;
                    }
                    LockInfo lockInfo = new LockInfo(info.activityInfo.packageName);
                    ApplicationInfo ai = packageManager.getApplicationInfo(
                            info.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    // New rows always start unlocked.
                    lockInfo.setLocked(false);
                    lockInfo.setAppName(packageManager.getApplicationLabel(ai).toString());
                    insertInfos.add(lockInfo);
                }
                LockDatabase.getInstance().insertLockInfos(insertInfos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // First sync: nothing is compared against stored rows. Each launcher package is
            // inserted once, deduplicated only against this batch.
            try {
                List<LockInfo> insertInfos = new ArrayList<>();
                for (ResolveInfo info : resolveInfos) {
                    if (hasLockInfo(insertInfos, info.activityInfo.packageName)){
                        continue;
                    }
                    LockInfo lockInfo = new LockInfo(info.activityInfo.packageName);
                    ApplicationInfo ai = packageManager.getApplicationInfo(
                            info.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    lockInfo.setLocked(false);
                    lockInfo.setAppName(packageManager.getApplicationLabel(ai).toString());
                    insertInfos.add(lockInfo);
                }
                LockDatabase.getInstance().insertLockInfos(insertInfos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Set even if the insert pass threw. After a failed first sync, later runs reconcile
            // instead of doing another full insert.
            PrefUtils.putBoolean("lock_is_init_db", true);
        }
    }
    /**
     * Linear scan, so each insert pass costs roughly the number of rows times the number of
     * launcher entries.
     */
    private boolean hasLockInfo(List<LockInfo> lockInfoList, String pkg){
        for (LockInfo lockInfo : lockInfoList) {
            if (pkg.equals(lockInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
