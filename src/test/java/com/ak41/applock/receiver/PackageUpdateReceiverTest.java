/*
 * Tests that call PackageUpdateReceiver and BootBroadcastReceiver directly with package and boot
 * intents, run with Robolectric. They check the effects: rows in LockDatabase, the
 * NewAppInstallLocker prompt, a local ACTION_APP_REMOVED broadcast, the LockService start and a
 * pending job. A @Before step empties JobIntentService's static enqueuer map so each test's jobs
 * reach this test's JobScheduler. rows() turns the table into one string for comparison, and
 * packageIntent builds the package: data URI that these package broadcasts carry.
 */
package com.ak41.applock.receiver;

import static com.ak41.applock.module.Screens.idle;
import static com.ak41.applock.module.Screens.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.splash.NewAppInstallLocker;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Package changes and boot: the lock table and the services follow them. */
@RunWith(RobolectricTestRunner.class)
public class PackageUpdateReceiverTest {
    /**
     * One package name is shared by the install, remove and row checks.
     */
    private static final String PKG = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTestsScheduler() throws Exception {
        // JobIntentService keeps, statically, the JobScheduler of the first application it met.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private, so reflection and setAccessible are needed. Clearing the map makes
        // the next enqueue build a fresh enqueuer on this test's application, so getPendingJob
        // below queries the scheduler that actually got the job.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void installedAppGetsOneUnlockedRowAndTheLockPrompt() {
        // The app is installed in the shadow package manager first, so the receiver can resolve
        // the label Game that the row must carry.
        installApp(PKG, "Game");
        new PackageUpdateReceiver().onReceive(app, packageIntent(Intent.ACTION_PACKAGE_ADDED));

        // Exactly one row is expected, unlocked by default; a duplicate insert would show as two
        // entries in the list string.
        assertEquals("[" + PKG + " Game unlocked]", rows());
        // The prompt is started on the application context and carries the new app's LockInfo
        // under comm_lock_info.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppInstallLocker.class.getName(), prompt.getComponent().getClassName());
        LockInfo info = prompt.getParcelableExtra("comm_lock_info");
        assertEquals(PKG, info.getPackageName());
    }

    @Test
    public void noPromptWhenAskingIsOff() {
        // With ask_lock_app_new off, the row is still added but no prompt opens.
        PrefUtils.putBoolean("ask_lock_app_new", false);
        installApp(PKG, "Game");
        new PackageUpdateReceiver().onReceive(app, packageIntent(Intent.ACTION_PACKAGE_ADDED));

        assertEquals("[" + PKG + " Game unlocked]", rows());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void removedAppLeavesTheTableAndTheLists() {
        LockInfo game = new LockInfo(PKG);
        game.setAppName("Game");
        game.setLocked(true);
        // The row is inserted locked, so removal is tested on an app the user had locked.
        LockDatabase.getInstance().insertLockInfos(Collections.singletonList(game));
        List<Intent> heard = new ArrayList<>();
        // A local receiver records what the removal sends through LocalBroadcastManager; the
        // filter's action must match the receiver's string exactly.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.thinksimple.applocker.ACTION_APP_REMOVED"));

        new PackageUpdateReceiver().onReceive(app, packageIntent(Intent.ACTION_PACKAGE_FULLY_REMOVED));
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must idle
        // before the heard list is counted.
        idle();

        assertEquals("[]", rows());
        assertEquals(1, heard.size());
        // The broadcast names the removed app through the LockInfo under comm_lock_info.
        assertEquals(PKG, ((LockInfo) heard.get(0).getParcelableExtra("comm_lock_info")).getPackageName());
    }

    @Test
    public void bootAndUpdateStartTheServiceAndQueueTheSync() {
        // The receivers and actions are paired by index: boot goes to BootBroadcastReceiver, and
        // MY_PACKAGE_REPLACED goes to PackageUpdateReceiver.
        BroadcastReceiver[] receivers = {new BootBroadcastReceiver(), new PackageUpdateReceiver()};
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED};
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        for (int i = 0; i < receivers.length; i++) {
            receivers[i].onReceive(app, new Intent(actions[i]));

            Intent started = shadowOf(app).getNextStartedService();
            // The action is the assertion message, so a failure names which receiver broke.
            assertEquals(actions[i], LockService.class.getName(), started.getComponent().getClassName());
            // The sync is queued as a job, not started as a plain service.
            assertNull(actions[i], shadowOf(app).getNextStartedService());
            assertNotNull(actions[i], jobs.getPendingJob(6794));
            // cancelAll empties the scheduler, so the second pass cannot pass on the first pass's
            // job.
            jobs.cancelAll();
        }
    }

    @Test
    public void bootStartsNothingWhenLockingIsOff() {
        // With app_lock_state off, neither receiver may start the service or schedule any job.
        PrefUtils.putBoolean("app_lock_state", false);
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new PackageUpdateReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    private static Intent packageIntent(String action) {
        // Package broadcasts carry the package in the data URI, e.g. package:com.example.game.
        return new Intent(action, Uri.parse("package:" + PKG));
    }

    private static String rows() {
        List<String> rows = new ArrayList<>();
        // Each returned row becomes package, app name and lock state, e.g. "[com.example.game Game
        // unlocked]" after one fresh install.
        for (LockInfo info : LockDatabase.getInstance().getAllLockInfos(null)) {
            rows.add(info.getPackageName() + " " + info.getAppName() + (info.isLocked() ? " locked" : " unlocked"));
        }
        return rows.toString();
    }
}
