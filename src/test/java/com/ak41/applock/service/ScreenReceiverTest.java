/*
 * Tests that send screen-off and screen-on broadcasts to the application and check what
 * LockService's screen receiver starts, run with Robolectric. The inputs are current_state, app-op
 * modes, the phone-state permission and the call flags in PrefUtils. Setup grants
 * READ_PHONE_STATE, turns enable_lock_screen on and creates the service so its receiver handles
 * the broadcasts. The last test runs the poll loop and counts ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcasts, and the @After step stops the loop and waits up to 5 s for its thread.
 */
package com.ak41.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.ak41.applock.R;
import com.ak41.applock.module.Screens;
import com.ak41.applock.module.lockscreen.UnlockScreenActivity;
import com.ak41.applock.module.splash.PermissionLockScreenDenied;
import com.ak41.applock.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone lock screen as LockService's screen receiver opens it: the lock, or the permission
 * dialog when a grant is missing, never during a call; and prevent_power_off while locked.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LockService service;

    @Before
    public void enableLockScreen() {
        // READ_PHONE_STATE is granted up front because a missing grant sends the screen to the
        // permission dialog instead, as a later test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrefUtils.putBoolean("enable_lock_screen", true);
        // Creating the service is what makes the screen broadcasts reach its receiver.
        service = Robolectric.buildService(LockService.class).create().get();
    }

    @After
    public void stopLoop() throws InterruptedException {
        service.running = false;
        // 250 tries of 20 ms give the poll thread up to 5 s to end.
        for (int i = 0; i < 250 && service.threadRunning; i++) {
            Thread.sleep(20);
        }
    }

    /** Sends a screen broadcast and returns the screen it opened, or null. */
    private Intent screen(String action) {
        app.sendBroadcast(new Intent(action));
        // The broadcast is delivered on the main looper, so idling runs the receiver before the
        // started activity is read.
        Screens.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void appOp(String op, int mode) {
        // The mode is set for this app's own uid and package, the pair that a check of the app's
        // own op reads.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void screenOffAndOnOpenTheLockScreen() {
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            // current_state is reset to unlock on each pass, so both broadcasts start from the
            // same state and each write of lock can be seen.
            PrefUtils.putString("current_state", "unlock");
            Intent lock = screen(action);
            assertEquals(UnlockScreenActivity.class.getName(), lock.getComponent().getClassName());
            // The start comes from a non-activity context, so it needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals("lock", PrefUtils.getString("current_state"));
        }
        // Screen on also restarts the poll.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void writeSettingsRevokedOpensThePermissionDialogWhoseDisableTurnsTheLockOff() {
        // An ignored WRITE_SETTINGS op counts as revoked.
        appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_IGNORED);
        Intent denied = screen(Intent.ACTION_SCREEN_ON);
        assertEquals(PermissionLockScreenDenied.class.getName(), denied.getComponent().getClassName());
        // Opening the dialog does not set current_state to lock.
        assertEquals("", PrefUtils.getString("current_state"));

        // The dialog activity is started with the very intent the receiver produced.
        PermissionLockScreenDenied dialog = Screens.start(PermissionLockScreenDenied.class, denied);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_disable_lockscreen));
        assertFalse(PrefUtils.getBoolean("enable_lock_screen"));
        // Disable closes both the dialog and the activity that hosts it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.isFinishing());
        // With the lock screen off, the next screen on opens nothing.
        assertNull(screen(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void missingUsageAccessOrPhoneStateOpensThePermissionDialog() {
        // Each missing grant is checked alone: first usage access, then, with usage access
        // restored, the phone-state permission.
        appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
        assertEquals(PermissionLockScreenDenied.class.getName(), screen(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
        appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(PermissionLockScreenDenied.class.getName(), screen(Intent.ACTION_SCREEN_ON).getComponent().getClassName());
    }

    @Test
    public void noLockScreenDuringOrJustAfterACall() {
        // With incomming_state true, a call is in progress, and neither screen broadcast may open
        // anything.
        PrefUtils.putBoolean("incomming_state", true);
        assertNull(screen(Intent.ACTION_SCREEN_ON));
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // The call ended a second ago.
        PrefUtils.putBoolean("incomming_state", false);
        // incomming_recent_milisecond holds the end time in milliseconds; a call ending one second
        // ago still blocks the lock screen.
        PrefUtils.putLong("incomming_recent_milisecond", System.currentTimeMillis() - 1000);
        assertNull(screen(Intent.ACTION_SCREEN_ON));
        // current_state must not switch to lock either.
        assertFalse("lock".equals(PrefUtils.getString("current_state")));
    }

    @Test
    public void preventPowerOffClosesSystemDialogsOnlyWhileLocked() throws InterruptedException {
        PrefUtils.putBoolean("prevent_power_off", true);
        // prevent_power_off acts only while current_state is lock, and here it starts as unlock.
        PrefUtils.putString("current_state", "unlock");
        service.onStartCommand(null, 0, 1);
        // 800 ms covers about two polls at the ~350 ms pace, and no closing broadcast may appear
        // in that time.
        Thread.sleep(800);
        assertEquals(0, closeSystemDialogs());

        PrefUtils.putString("current_state", "lock");
        // One broadcast on each poll (about 350 ms apart).
        for (int i = 0; i < 250 && closeSystemDialogs() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(closeSystemDialogs() >= 2);
    }

    private int closeSystemDialogs() {
        int count = 0;
        // The list is copied to an array first, because the poll thread can add broadcasts while
        // this loop reads.
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
