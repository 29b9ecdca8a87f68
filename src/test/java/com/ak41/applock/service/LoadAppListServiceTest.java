/*
 * Tests that run LoadAppListService's work method directly with Robolectric and compare
 * LockDatabase with the launcher apps in the shadow package manager. The first test installs two
 * apps, gives one a second launcher activity, and expects one unlocked row each plus
 * lock_is_init_db. The second syncs once, locks a row, removes one app and adds another with two
 * launcher entries, then syncs again to check removal, the kept lock and the addition. rows()
 * flattens the table into a sorted map and fails on a duplicated package.
 */
package com.ak41.applock.service;

import static com.ak41.applock.module.Screens.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;
import java.util.TreeMap;

/** The app-list sync: LockDatabase follows the launcher apps. */
@RunWith(RobolectricTestRunner.class)
public class LoadAppListServiceTest {

    @Test
    public void firstRunAddsEveryLauncherAppButThisOneOnceUnlocked() throws Exception {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        // Camera gets two launcher activities, so a sync that adds a row per activity would give
        // it two rows and fail the count check in rows().
        secondLauncherEntry("com.example.camera");

        sync();

        // The test app's own package is not expected, so the sync must skip it even though it is
        // installed.
        Map<String, String> expected = new TreeMap<>();
        expected.put("com.example.camera", "Camera:unlocked");
        expected.put("com.example.mail", "Mail:unlocked");
        assertEquals(expected, rows());
        // lock_is_init_db is set by the first sync.
        assertTrue(PrefUtils.getBoolean("lock_is_init_db"));
    }

    @Test
    public void laterSyncDropsRemovedAppsKeepsLocksAndAddsNewOnes() throws Exception {
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        sync();
        // The lock is set between syncs to show that a later sync keeps an existing row's state
        // instead of resetting it.
        LockDatabase.getInstance().updateLockState("com.example.mail", true);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Both the activity and the package are removed, so Maps no longer resolves as a launcher
        // app.
        pm.removeActivity(new ComponentName("com.example.maps", "com.example.maps.Main"));
        pm.removePackage("com.example.maps");
        installApp("com.example.notes", "Notes");
        secondLauncherEntry("com.example.notes");

        sync();

        Map<String, String> expected = new TreeMap<>();
        expected.put("com.example.mail", "Mail:locked");
        expected.put("com.example.notes", "Notes:unlocked");
        assertEquals(expected, rows());
    }

    /** A second launcher entry of the same app (e.g. Camera and Video). */
    private static void secondLauncherEntry(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The extra activity's name is the package plus .Second, e.g. com.example.camera.Second,
        // so it differs from the .Main activity.
        ComponentName second = new ComponentName(pkg, pkg + ".Second");
        pm.addActivityIfNotPresent(second);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only the MAIN action together with the LAUNCHER category makes the activity answer a
        // launcher query.
        pm.addIntentFilterForActivity(second, filter);
    }

    private static void sync() {
        // onHandleWork runs synchronously on the test thread, skipping the job queue, so the rows
        // can be read right after.
        Robolectric.buildService(LoadAppListService.class).create().get().onHandleWork(new Intent());
    }

    /** package -> "name:state"; a package with two rows would fail the size check. */
    private static Map<String, String> rows() {
        Map<String, String> rows = new TreeMap<>();
        int count = 0;
        for (LockInfo info : LockDatabase.getInstance().getAllLockInfos(null)) {
            rows.put(info.getPackageName(), info.getAppName() + (info.isLocked() ? ":locked" : ":unlocked"));
            count++;
        }
        // A TreeMap overwrites a repeated key, so a map smaller than the row count means some
        // package had two rows.
        assertEquals("one row per app", rows.size(), count);
        return rows;
    }
}
