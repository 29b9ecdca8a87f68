/*
 * Tests that feed usage events into the shadow UsageStatsManager and let LockService's poll loop
 * react on its own thread, run with Robolectric. Each test seeds LockDatabase with a locked bank
 * row and an unlocked notes row, builds the service and calls onStartCommand. The test thread then
 * waits with waitFor for a started activity or a database change. The @After step clears running
 * and waits for threadRunning to fall, so no loop outlives its test and writes into the next one's
 * shared LockDatabase and PrefUtils.
 */
package com.ak41.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.pattern.PatternUnlockActivity;
import com.ak41.applock.module.pin.PinUnlockActivity;
import com.ak41.applock.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The service's poll loop sees the app in front through usage events and opens the unlock screen
 * for a locked app. The loop runs on the service's own thread, as onStartCommand starts it; each
 * test stops it through the running flag.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String LOCKED = "com.example.bank";
    private static final String OPEN = "com.example.notes";

    private Application app;
    private LockService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The locked row must trigger the unlock screen, and the unlocked one must not.
        LockInfo locked = new LockInfo(LOCKED);
        locked.setAppName("Bank");
        locked.setLocked(true);
        LockInfo open = new LockInfo(OPEN);
        open.setAppName("Notes");
        LockDatabase.getInstance().insertLockInfos(Arrays.asList(locked, open));
        service = Robolectric.buildService(LockService.class).create().get();
    }

    @After
    public void stopLoop() {
        service.running = false;
        waitFor(() -> !service.threadRunning);
    }

    @Test
    public void lockedAppInFrontOpensPinScreen() {
        bringToFront(LOCKED);
        // onStartCommand, called with a null intent, is what starts the poll thread.
        service.onStartCommand(null, 0, 1);

        Intent unlock = waitForStartedActivity();
        assertEquals(PinUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        // The unlock intent names the locked package and carries lock_from_finish under lock_from.
        assertEquals(LOCKED, unlock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", unlock.getStringExtra("lock_from"));
    }

    @Test
    public void patternScreenWhenPinIsOff() {
        // With use_pin off, the pattern activity opens instead of the PIN one.
        PrefUtils.putBoolean("use_pin", false);
        bringToFront(LOCKED);
        service.onStartCommand(null, 0, 1);

        Intent unlock = waitForStartedActivity();
        assertEquals(PatternUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(LOCKED, unlock.getStringExtra("lock_package_name"));
    }

    @Test
    public void lockedAppStayingInFrontIsPolledAtTheSleepRate() throws Exception {
        bringToFront(LOCKED);
        service.onStartCommand(null, 0, 1);
        // While the bank app stays in front, the loop relaunches once per pass. At about 350 ms a
        // pass, one second gives roughly three launches, so a count of 1 to 4 passes and a loop
        // without its sleep fails the upper bound.
        Thread.sleep(1000);
        service.running = false;
        // The loop is stopped before counting, so no launch lands after the count.
        waitFor(() -> !service.threadRunning);
        int launches = 0;
        // Each getNextStartedActivity call removes one intent from the shadow queue, so this
        // counts launches until the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            launches++;
        }
        assertTrue("unlock screen started " + launches + " times in 1 s", launches > 0 && launches <= 4);
    }

    @Test
    public void unlockedAppOpensNothingAndHomeRelocksLastUnlocked() throws Exception {
        // The unlock screen has just let the user into the bank app.
        LockDatabase.getInstance().updateLockState(LOCKED, false);
        // last_load_package_name marks the bank app as the one last let in.
        PrefUtils.putString("last_load_package_name", LOCKED);
        bringToFront(OPEN);
        service.onStartCommand(null, 0, 1);
        // 800 ms gives the loop a couple of passes with notes in front; nothing may open, and the
        // bank row must stay unlocked.
        Thread.sleep(800);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LockDatabase.getInstance().isPackageLocked(LOCKED));

        // With a launcher package in front, the loop relocks the last unlocked app and clears
        // last_load_package_name.
        bringToFront("com.android.launcher3");
        // Both changes happen on the loop's thread, so they are awaited rather than read at once.
        assertTrue(waitFor(() -> LockDatabase.getInstance().isPackageLocked(LOCKED)));
        assertTrue(waitFor(() -> PrefUtils.getString("last_load_package_name").isEmpty()));
        // Relocking on the way home opens no unlock screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockingOffOpensNothing() throws Exception {
        // With app_lock_state off, nothing opens even with the locked app in front.
        PrefUtils.putBoolean("app_lock_state", false);
        bringToFront(LOCKED);
        service.onStartCommand(null, 0, 1);
        Thread.sleep(800);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void bringToFront(String packageName) {
        // A MOVE_TO_FOREGROUND event stamped with the current time stands for the package coming
        // to the front.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(
                packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private Intent waitForStartedActivity() {
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Stopped at once: while the locked app stays in front the loop launches on every pass.
        service.running = false;
        assertNotNull("no unlock screen was opened", started[0]);
        return started[0];
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // The check polls every 20 ms for up to 5 s and returns false on a timeout or interrupt
        // instead of throwing, so each caller decides whether to assert.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
