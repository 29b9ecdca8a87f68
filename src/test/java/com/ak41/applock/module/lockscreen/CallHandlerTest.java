/*
 * Drives the app's call handling only through system broadcasts under Robolectric, then checks
 * what it leaves in the preferences and which activity it starts. Each test first seeds
 * enable_lock_screen and current_state, then sends call events in a fixed order. The stored
 * current_state decides the outcome at IDLE: "lock" brings the lock screen back and "unlock" opens
 * nothing.
 */
package com.ak41.applock.module.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcasts a phone-state change and drains the main looper, so the receiver has run before
     * the next assertion reads the preferences.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callMarksThePhoneBusyAndItsEndBringsTheLockBack() {
        PrefUtils.putBoolean("enable_lock_screen", true);
        PrefUtils.putString("current_state", "lock");

        // Ringing must mark the phone busy and store a time stamp, but must not show the lock yet;
        // the stamp is kept to compare with the one written when the call ends.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(PrefUtils.getBoolean("incomming_state"));
        long rang = PrefUtils.getLong("incomming_recent_milisecond");
        assertTrue(rang > 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(PrefUtils.getBoolean("incomming_state"));
        // The check uses >= rather than > because both stamps can fall in the same millisecond.
        assertTrue(PrefUtils.getLong("incomming_recent_milisecond") >= rang);
        // With current_state "lock", the end of the call must relaunch the lock activity, and
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from outside an activity.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void outgoingAndAnsweredCallsMarkBusyAndAnUnlockedEndOpensNothing() {
        PrefUtils.putBoolean("enable_lock_screen", true);
        PrefUtils.putString("current_state", "unlock");
        // The outgoing-call broadcast alone must mark the phone busy, before any phone-state
        // change arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "123"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtils.getBoolean("incomming_state"));

        // The IDLE, OFFHOOK, IDLE sequence covers an answered call: going off-hook keeps the busy
        // flag set, and only the final IDLE clears it, with nothing started while unlocked.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(PrefUtils.getBoolean("incomming_state"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(PrefUtils.getBoolean("incomming_state"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
