package com.ak41.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ak41.applock.service.LoadAppListService;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.PrefUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both services start only when app locking is on, and an unset preference counts as on,
        // so a fresh install starts them after boot.
        if (PrefUtils.getBooleanWithDefault("app_lock_state", true)) {
            // From API 26 a receiver must use startForegroundService, so LockService calls
            // startForeground in its onCreate. The sync is a JobIntentService: it is enqueued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LoadAppListService.startLoad(context);
                context.startForegroundService(new Intent(context, LockService.class));
            } else {
                context.startService(new Intent(context, LockService.class));
                context.startService(new Intent(context, LoadAppListService.class));
            }
        }
    }
}
