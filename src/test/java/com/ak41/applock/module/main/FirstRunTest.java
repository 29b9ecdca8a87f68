/*
 * Runs the whole first-use path in one test: the splash screen with its usage-access request, PIN
 * creation with one wrong confirmation, then the main screen's tabs, where apps are locked,
 * searched for and unlocked and the master switch is flipped. Each screen is started from the
 * intent the previous one launched, so the steps must stay in this order. AsyncTask work is made
 * synchronous and fake apps are installed and synced before the splash starts, so the lists are
 * complete when they are read; here the A-Z list shows two category headers ahead of the app rows.
 */
package com.ak41.applock.module.main;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.module.splash.PermissionDialogActivity;
import com.ak41.applock.module.splash.SplashActivity;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

/** First run, PIN creation, and locking apps from the main screen's lists. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunCreatesPinThenLocksAppsFromTheLists() throws Exception {
        // Runs AsyncTasks on the calling thread, so the lists are filled before the next line
        // reads them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        installApp("com.example.notes", "Notes");
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Usage-stats access is denied for the app's own package, so the splash shows its
        // permission card.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.ak41.applock", AppOpsManager.MODE_IGNORED);
        SplashActivity splash = start(SplashActivity.class, null);
        ShadowActivity shadowSplash = shadowOf(splash);
        // The splash starts LockService as soon as it is created, before any permission is
        // granted.
        assertEquals(LockService.class.getName(), shadowSplash.getNextStartedService().getComponent().getClassName());
        syncAppList();

        // No usage access yet: the card opens the settings and the hint; back with access, PIN.
        tap(splash, R.id.cv_get_permission);
        // The card launches two activities for a result: first the hint activity, then the
        // usage-access settings, and the test reads them in that order.
        assertEquals(PermissionDialogActivity.class.getName(), shadowSplash.getNextStartedActivityForResult().intent.getComponent().getClassName());
        ShadowActivity.IntentForResult settings = shadowSplash.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // Clearing the pending starts makes started(...) below find the PIN screen rather than an
        // older intent.
        shadowSplash.clearNextStartedActivities();
        // Access is granted before the result is delivered, so the splash moves on to the PIN
        // screen even though the result code is RESULT_CANCELED.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.ak41.applock", AppOpsManager.MODE_ALLOWED);
        shadowSplash.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        // PIN 1234, then a wrong confirmation (the tip says so), then the right one.
        CreatePinActivity pin = start(CreatePinActivity.class, started(splash, CreatePinActivity.class));
        type(pin, "1234");
        tap(pin, R.id.btn_next);
        // A mismatched confirmation shows the wrong-PIN tip, and the 300 ms wait lets the screen
        // reset before the right confirmation is typed.
        type(pin, "1235");
        assertEquals(pin.getString(R.string.lock_need_to_unlock_wrong), ((TextView) pin.findViewById(R.id.tv_lock_tip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        type(pin, "1234");
        assertTrue(PasscodeStore.getInstance(pin).hasPasscode());
        // Creating the PIN must write is_lock as false; the default of true makes the check fail
        // if the key was never written.
        assertFalse(PrefUtils.getBooleanWithDefault("is_lock", true));

        // The main screen: three tabs; A-Z lists every app under the category rows.
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay is granted before the main screen starts, so taps lock apps directly instead of
        // asking for the permission.
        MainActivity main = start(MainActivity.class, started(pin, MainActivity.class));
        assertEquals(3, main.getTabLayout().getTabCount());
        RecyclerView az = list(main, AppAzFragment.class);
        RecyclerView locked = list(main, AppLockedFragment.class);
        assertEquals(Arrays.asList("Sensitive apps", "General apps", "Mail", "Maps", "Notes"), rows(az));
        assertEquals(Arrays.asList(), rows(locked));

        // Lock two apps from A-Z: stored, and the Locked tab follows.
        tap(row(az, "Mail"));
        tap(row(az, "Notes"));
        assertTrue(LockDatabase.getInstance().isPackageLocked("com.example.notes"));
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.example.maps"));
        assertEquals(R.drawable.cb_lock_checked, lockIcon(az, "Mail"));
        assertEquals(Arrays.asList("Mail", "Notes"), rows(locked));

        // Search by part of a name, then close the search: the list comes back whole.
        MenuItem search = main.toolbar.getMenu().findItem(R.id.action_search);
        // Opening search hides the tabs; the query "ma" keeps Mail and Maps, matching regardless
        // of case, and drops the headers and Notes, while collapsing brings back all 5 rows.
        search.expandActionView();
        assertEquals(View.GONE, main.getTabLayout().getVisibility());
        ((SearchView) search.getActionView()).setQuery("ma", false);
        assertEquals(Arrays.asList("Mail", "Maps"), rows(az));
        search.collapseActionView();
        assertEquals(View.VISIBLE, main.getTabLayout().getVisibility());
        assertEquals(5, rows(az).size());

        // Unlock one from the Locked tab: it leaves that list and the database.
        tap(row(locked, "Notes"));
        assertEquals(Arrays.asList("Mail"), rows(locked));
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.example.notes"));

        // The locker switch turns all locking off (both lists grey their locks), then on again.
        tap(main, R.id.nav_activate_locker);
        assertFalse(PrefUtils.getBooleanWithDefault("app_lock_state", true));
        assertFalse(main.activateLockerSwitch.isChecked());
        assertEquals(R.drawable.cb_lock_checked_disabled, lockIcon(az, "Mail"));
        assertEquals(R.drawable.cb_lock_checked_disabled, lockIcon(locked, "Mail"));
        tap(main, R.id.nav_activate_locker_widget);
        assertTrue(main.activateLockerSwitch.isChecked());
        assertEquals(R.drawable.cb_lock_checked, lockIcon(locked, "Mail"));
        assertEquals(LockService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Presses each digit's button on the given activity, finding each one by the resource name
     * btn_ followed by the digit.
     */
    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            tap(activity, activity.getResources().getIdentifier("btn_" + digit, "id", activity.getPackageName()));
        }
    }
}
