/*
 * Turns the system's close-dialogs broadcast into home and recent-apps callbacks: the inner
 * receiver reads the broadcast's reason extra and forwards it to the single HomeKeyListener. Calls
 * must go setListener, then register, then unregister, because setListener creates the receiver
 * that the other two act on, and both do nothing while it is null.
 */
package com.ak41.applock.module.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 监听HOME键
 */
public class HomeKeyWatcher {
    private IntentFilter filter;
    private CloseDialogsReceiver receiver;
    private HomeKeyListener listener;
    private Context context;
    /**
     * Time of the last forwarded home press in milliseconds; it starts at 0, so the first press
     * always passes the 500 ms check.
     */
    private long lastHomePressTime = 0;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * 取消监听
     */
    public void unregister() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * 设置监听
     */
    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // Each call makes a new receiver, so a later unregister only reaches the receiver created
        // by the most recent setListener.
        receiver = new CloseDialogsReceiver();
    }

    /**
     * 启动监听
     */
    public void register() {
        if (receiver != null)
            context.registerReceiver(receiver, filter);
    }

    class CloseDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            // Home reports within 500 ms of the last forwarded one are dropped
                            // without moving the timestamp: reports at 1000, 1300 and 1600 ms fire
                            // at 1000 and 1600 only, since 300 is not over 500 but 600 is.
                            if (System.currentTimeMillis() - lastHomePressTime > 500) {
                                lastHomePressTime = System.currentTimeMillis();
                                listener.onHomePressed();
                            }
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

    public interface HomeKeyListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }
}
