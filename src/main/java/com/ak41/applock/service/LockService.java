/*
 * Watches which app is in front, starts the unlock screen for locked apps, and shows a screen lock
 * when the display turns on or off. onCreate registers a screen receiver and a package receiver
 * and, on API 26+, enters the foreground. onStartCommand starts one polling thread that checks the
 * foreground package against the lock table every 350 ms. The running flag links the two: screen
 * off clears it so the loop ends, and screen on sets it and restarts the service so a new thread
 * begins. The package stored under "last_load_package_name" is relocked when the home screen
 * appears or the screen turns off.
 */
package com.ak41.applock.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ak41.applock.LockApplication;
import com.ak41.applock.R;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.lockscreen.UnlockScreenActivity;
import com.ak41.applock.module.pattern.PatternSelfUnlockActivity;
import com.ak41.applock.module.pattern.PatternUnlockActivity;
import com.ak41.applock.module.pin.PinSelfUnlockActivity;
import com.ak41.applock.module.pin.PinUnlockActivity;
import com.ak41.applock.module.splash.PermissionLockScreenDenied;
import com.ak41.applock.receiver.PackageUpdateReceiver;
import com.ak41.applock.utils.PermissionChecker;
import com.ak41.applock.utils.PrefUtils;

import java.util.List;

public class LockService extends Service {

    /**
     * Opened once in onCreate together with prefsMode. The returned preferences object is not
     * kept.
     */
    public static String prefsName = "MY_PREFS";

    /**
     * Refreshed from preferences on the polling passes that reach the lock check. The screen-off
     * handler relocks the package it holds.
     */
    public String lastLoadPackage;
    /**
     * Volatile because the screen receiver writes it on the main thread and the polling thread
     * reads it as its loop condition.
     */
    public volatile boolean running = false;
    private boolean lockEnabled;

    private ActivityManager activityManager;
    /**
     * Prevents a second polling thread: it is set before the thread starts and cleared by the
     * thread once its loop ends.
     */
    public volatile boolean threadRunning = false;
    BroadcastReceiver packageReceiver;

    /**
     * Called from the polling thread and, through LockServiceTask, from the main thread. It does
     * nothing while "CLICK_GALLERY" is set. When "is_lock_setting" is on, the system settings
     * package is marked locked first. The PIN screen is used unless "use_pin" is false.
     */
    final void launchUnlock(String lockPackageName) {
        Boolean isClickGallery = PrefUtils.getBooleanWithDefault("CLICK_GALLERY", false);
        if (!isClickGallery) {
            if (PrefUtils.getBoolean("is_lock_setting")) {
                LockDatabase.getInstance().updateLockState("com.android.settings", true);
            }
            LockApplication.finishAllActivities();
            Intent intent = new Intent(this,
                    PrefUtils.getBooleanDefaultTrue("use_pin")
                            ? PinUnlockActivity.class : PatternUnlockActivity.class);
            intent.putExtra("lock_package_name", lockPackageName);
            intent.putExtra("lock_from", "lock_from_finish");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("hnv1212121", "onConfigurationChanged: " + newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        running = true;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.setPriority(999);
        registerReceiver(screenReceiver, screenFilter);

        // Package changes also arrive through a receiver registered at runtime. onDestroy
        // unregisters both receivers, so the registrations here and the removals there must stay
        // paired.
        packageReceiver = new PackageUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        registerReceiver(packageReceiver, filter);

        getSharedPreferences(prefsName, prefsMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(this, "app_lock");
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "app_lock");
            notification.setSmallIcon(R.drawable.ic_noti);
            notification.setContentTitle(getString(R.string.app_name));
            notification.setContentText(getString(R.string.appp_lock_is_running));
            notification.setOngoing(true);
            notification.setShowWhen(false);
            notification.setPriority(NotificationCompat.PRIORITY_LOW);
            startForeground(1, notification.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing running lets the polling thread exit after its current sleep.
        running = false;
        unregisterReceiver(screenReceiver);
        unregisterReceiver(packageReceiver);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts, such as the one from the screen-on handler, reuse a live thread instead
        // of adding another.
        if (!this.threadRunning) {
            threadRunning = true;
            // Polls the foreground app and shows the unlock screen when a locked app comes up
            Thread t = new Thread(() -> {
                while (running) {
                    // Empty when no app came to the front in the last ten seconds; the empty check
                    // below then skips locking.
                    String packageName = getForegroundPackage();
                    // Read on every pass, so turning the lock switch off takes effect within one
                    // poll.
                    lockEnabled = PrefUtils.getBooleanWithDefault("app_lock_state", true);
                    if (packageName.contains("launcher") || packageName.contains("com.android.systemui")) {
                        LockApplication.finishAllActivities();
                    }
                    if (lockEnabled && !isSelf(packageName) && !TextUtils.isEmpty(packageName)) {
                        lastLoadPackage = PrefUtils.getStringWithDefault("last_load_package_name", "");
                        // When no package is waiting to be relocked and the home app is in front,
                        // this app's open screens are closed, unless "CLICK_GALLERY" is set.
                        if (TextUtils.isEmpty(lastLoadPackage) && ((!"com.ak41.applock".equals(packageName) && !PrefUtils.getBooleanWithDefault("CLICK_GALLERY", false) && (isHomeApp(packageName))))) {

                            LockApplication.finishAllActivities();
                        }
                        // Example: if the key holds package A and the next poll sees the home app,
                        // A is locked again and the key is cleared. Switching straight to app B
                        // leaves A pending.
                        if (!TextUtils.isEmpty(lastLoadPackage) && !lastLoadPackage.equals(packageName)) {
                            if (isHomeApp(packageName) || packageName.contains("launcher")) {
                                LockDatabase.getInstance().updateLockState(lastLoadPackage, true);
                                PrefUtils.removePref("last_load_package_name");
                            }

                        }
                        // The continue skips the system-dialog step below but not the 350 ms
                        // sleep, so the check repeats at the poll rate while a locked app stays in
                        // front.
                        if (LockDatabase.getInstance().isPackageLocked(packageName)) {
                            // For this one package, the unlock is posted to the main looper
                            // through LockServiceTask with a 300 ms delay. Every other package
                            // launches from this thread at once.
                            if (packageName.equals("com.sand.airdroid")) {
                                new Handler(Looper.getMainLooper()).postDelayed(new LockServiceTask(LockService.this, packageName), 300);
                            } else {
                                launchUnlock(packageName);
                            }
                            try {
                                Thread.sleep(350L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                    }

                    // Reached when no locked app is in front. While "prevent_power_off" is on and
                    // either "current_state" is "lock" or the keyguard is up, each pass broadcasts
                    // CLOSE_SYSTEM_DIALOGS.
                    String currentState = PrefUtils.getString("current_state");
                    boolean preventPowerOff = PrefUtils.getBoolean("prevent_power_off");
                    KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    if (currentState.equals("lock") && preventPowerOff) {
                        Intent it = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                        sendBroadcast(it);
                    } else if (myKM.inKeyguardRestrictedInputMode() && preventPowerOff) {
                        Intent it = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                        sendBroadcast(it);
                    }
                    try {
                        Thread.sleep(350L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared only after the loop exits, so a later onStartCommand can start a fresh
                // thread.
                threadRunning = false;
            });
            t.start();
        }
        return START_STICKY;
    }

    /**
     * Runs on the main thread, and both screen events follow the same sequence. It first updates
     * running. It then skips the lock screen while "incomming_state" is set or within 2 s of the
     * time stored in "incomming_recent_milisecond". Otherwise it shows the lock screen, or the
     * permission screen if a requirement is missing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isIncommingState = PrefUtils.getBooleanWithDefault("incomming_state", false);
            Log.e("hnv2323", "onReceive: " + intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    running = true;
                    // Restarting the service starts a new polling thread if the old one has
                    // already exited after screen off.
                    startService(new Intent(context, LockService.class));
                    LockApplication.finishAllActivities();
                    if (isIncommingState) return;
                    long lastIncomingMillis = PrefUtils.getLongWithDefault("incomming_recent_milisecond", 0);
                    long currentMillis = System.currentTimeMillis();
                    long diff = currentMillis - lastIncomingMillis;
                    // Example: stored time 10000 and now 11500 give a diff of 1500, which is under
                    // 2000, so nothing shows. The second test keeps a stored time in the future,
                    // which gives a negative diff, from suppressing the screen.
                    if (diff < 2000 && currentMillis >= lastIncomingMillis) {
                        return;
                    }
                    // On API 23+ the lock screen needs usage access, READ_PHONE_STATE and
                    // write-settings access. If any is missing, the permission screen shows
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PrefUtils.getBoolean("enable_lock_screen")) {
                        if (!PermissionChecker.AccessChecker.hasAccess(context) || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || !(Settings.System.canWrite(context))) {
                            showPermissionDenied(context);
                        } else {
                            showLockScreen(context);
                        }
                    } else {
                        // Below API 23, or with the option off, showLockScreen checks
                        // "enable_lock_screen" again, so nothing appears when the option is off.
                        showLockScreen(context);
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Stops the polling loop while the display is off.
                    running = false;
                    // Relocks the package lastLoadPackage held at the last poll, then clears the
                    // stored key.
                    LockDatabase.getInstance().updateLockState(lastLoadPackage, true);
                    PrefUtils.removePref("last_load_package_name");
                    // With "SCREEN_ON" set, this app's own self-unlock screen opens, PIN or
                    // pattern according to "use_pin", after "finish" is reset.
                    if (PrefUtils.getBooleanWithDefault("SCREEN_ON", false)) {
                        PrefUtils.putBoolean("finish", false);
                        Intent selfUnlockIntent = new Intent(getApplicationContext(), PrefUtils.getBooleanDefaultTrue("use_pin") ? PinSelfUnlockActivity.class : PatternSelfUnlockActivity.class);
                        selfUnlockIntent.putExtra("lock_package_name", "com.ak41.applock");
                        selfUnlockIntent.putExtra("lock_from", "lock_from_lock_main_activity");
                        selfUnlockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(selfUnlockIntent);
                    }
                    // From here, the same call-time and permission checks as for screen on decide
                    // what shows.
                    if (isIncommingState) return;
                    long lastIncomingMillisOff = PrefUtils.getLongWithDefault("incomming_recent_milisecond", 0);
                    long currentMillisOff = System.currentTimeMillis();
                    long diff_off = currentMillisOff - lastIncomingMillisOff;
                    if (diff_off < 2000 && currentMillisOff >= lastIncomingMillisOff) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PrefUtils.getBoolean("enable_lock_screen")) {
                        if (!PermissionChecker.AccessChecker.hasAccess(context) || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || !(Settings.System.canWrite(context))) {
                            showPermissionDenied(context);
                        } else {
                            showLockScreen(context);
                        }
                    } else {
                        showLockScreen(context);
                    }
                    break;
            }
        }
    };

    /**
     * Sets "current_state" to "lock", which the polling thread reads to keep closing system
     * dialogs while "prevent_power_off" is on.
     */
    private void showLockScreen(Context context) {
        if (PrefUtils.getBoolean("enable_lock_screen")) {
            PrefUtils.putString("current_state", "lock");
            Intent intent = new Intent(context, UnlockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Repeats the caller's permission test with the service's own context, and opens the
     * permission screen only if something is still missing.
     */
    private void showPermissionDenied(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!PermissionChecker.AccessChecker.hasAccess(this) || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || !(Settings.System.canWrite(this)))) {
            startActivity(new Intent(context, PermissionLockScreenDenied.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Registers the low-importance, badge-less channel for the foreground notification. It does
     * nothing below API 26.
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

    private boolean isSelf(String currentPackage) {
        return currentPackage.equals("com.ak41.applock");
    }

    int prefsMode = Context.MODE_PRIVATE;

    // Last app moved to the foreground within the past ten seconds, or "" if none
    public String getForegroundPackage() {
        String currentPackage = "";
        // Before API 21 the top task is read directly. From API 21 on, usage events from the past
        // 10000 ms are scanned, and the last MOVE_TO_FOREGROUND wins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager
                    .getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                currentPackage = tasks.get(0).topActivity.getPackageName();
                return currentPackage;
            }
        } else {

            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            UsageEvents.Event event = new UsageEvents.Event();
            UsageEvents usageEvents = usageStatsManager
                    .queryEvents(time - (1000 * 10), time);

            // Each later foreground event overwrites the earlier result. If there is no such
            // event, the result stays "".
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    currentPackage = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(currentPackage)) {
                return currentPackage;
            }
        }
        return currentPackage;
    }

    /**
     * Queries the default home activities on every call, and the polling thread may call this more
     * than once per pass.
     */
    private boolean isHomeApp(String currentPackage) {
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> homeApps = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homeApps) {
            if (currentPackage.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

}
