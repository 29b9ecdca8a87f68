/*
 * Records the phone's call state in preferences on every call broadcast. When the phone returns to
 * idle while "current_state" is "lock" and the lock screen is enabled, it relaunches the unlock
 * screen. Each event writes both an in-call flag and a timestamp, so other code can tell whether a
 * call was active and when that last changed.
 */
package com.ak41.applock.module.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ak41.applock.utils.PrefUtils;

public class CallHandler extends BroadcastReceiver {

    /**
     * Last computed call flag; every branch copies it into the "incomming_state" preference.
     */
    Boolean inCallState;

    @Override
    public void onReceive(Context context, Intent intent) {
        // For outgoing-call broadcasts this extra is not consulted, because the action check below
        // runs first.
        String state = intent.getExtras().getString("state");
        long nowTime = System.currentTimeMillis();
        Log.e("hnv1221", "CallHandler: onReceive: " + intent.getAction());
        Log.e("hnv1221", "CallHandler: extra_state: " + state);
        // Dialing out, ringing and off-hook all count as being in a call, and each one stamps the
        // current time.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            inCallState = true;
            PrefUtils.putBoolean("incomming_state", inCallState);
            PrefUtils.putLong("incomming_recent_milisecond", nowTime);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            inCallState = true;
            PrefUtils.putBoolean("incomming_state", inCallState);
            PrefUtils.putLong("incomming_recent_milisecond", nowTime);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            inCallState = true;
            PrefUtils.putBoolean("incomming_state", inCallState);
            PrefUtils.putLong("incomming_recent_milisecond", nowTime);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            // phone switch from 'on call', 'dialing', 'ringing' to 'no call' status
            inCallState = false;
            PrefUtils.putBoolean("incomming_state", inCallState);
            PrefUtils.putLong("incomming_recent_milisecond", nowTime);

            // Defaults to an empty string, so if no state was ever stored the unlock screen is not
            // launched.
            String currentState = PrefUtils.getStringWithDefault("current_state", "");

            if (currentState.equals("lock") && PrefUtils.getBoolean("enable_lock_screen")) {

                PrefUtils.putString("current_state", "lock");
                Intent unlockIntent = new Intent(context, UnlockScreenActivity.class);
                // NEW_TASK is needed because the receiver's Context is not an Activity.
                unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(unlockIntent);

            }

        }
    }

}
