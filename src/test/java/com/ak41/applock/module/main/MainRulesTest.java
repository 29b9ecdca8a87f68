/*
 * Covers the main screen's smaller rules: the drawer rows and the rate link, back handling, the
 * preference switches, the device-admin switch, the overlay request on a tap, the Settings app's
 * special row, and the empty Locked tab during a search. Setup installs Mail and the system
 * Settings package and syncs the list, with AsyncTasks run synchronously. Overlay stays ungranted
 * unless a test grants it, and that decides whether a tap on a row locks the app or asks for
 * permission. Some checks need a pause and resume or a drained looper, because the activity reads
 * state again on resume or reacts through posted work.
 */
package com.ak41.applock.module.main;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.gesture.SettingGestureActivity;
import com.ak41.applock.module.intruder.IntruderPhotoActivity;
import com.ak41.applock.module.lockscreen.SetupLockScreenActivity;
import com.ak41.applock.module.pattern.ChangePatternActivity;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.module.setting.LockSettingActivity;
import com.ak41.applock.module.theme.ThemeChooserActivity;
import com.ak41.applock.receiver.AdminReceiver;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/** The main screen's drawer, switches, overlay request, Settings row and empty Locked tab. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrefUtils.init(RuntimeEnvironment.getApplication());
        installApp("com.example.mail", "Mail");
        installApp("com.android.settings", "Settings");
        syncAppList();
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackClosesTheDrawerFirst() {
        MainActivity main = start(MainActivity.class, null);
        // Each pair holds a drawer row and the activity it must start; the rows are tapped and
        // checked one after another.
        Object[][] rows = {{R.id.nav_settings, LockSettingActivity.class}, {R.id.nav_theme, ThemeChooserActivity.class},
                {R.id.nav_gesture, SettingGestureActivity.class}, {R.id.nav_lockscreen, SetupLockScreenActivity.class},
                {R.id.nav_take_photo, IntruderPhotoActivity.class}, {R.id.nav_change_password, CreatePinActivity.class}};
        for (Object[] row : rows) {
            tap(main, (int) row[0]);
            started(main, (Class<?>) row[1]);
        }
        // With use_pin set to false, the change-password row opens the pattern screen instead of
        // the PIN screen.
        PrefUtils.putBoolean("use_pin", false);
        tap(main, R.id.nav_change_password);
        started(main, ChangePatternActivity.class);
        tap(main, R.id.nav_rate_app);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens a market URI built from the app's own package id.
        assertEquals("market://details?id=com.ak41.applock", rate.getDataString());

        // With the drawer open, back only closes it and leaves the activity running; the exit row
        // is what finishes it.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        tap(main, R.id.nav_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchesKeepTheFlagsTheirReadersUse() {
        // Both flags are set before start: CHECK_TAKE_PHOTO must show as a checked icon, and
        // CHECK_GO_TO_ST is cleared during start.
        PrefUtils.putBoolean("CHECK_TAKE_PHOTO", true);
        PrefUtils.putBoolean("CHECK_GO_TO_ST", true);
        MainActivity main = start(MainActivity.class, null);
        // The new-app prompt's "go to setting" lands on the open drawer, once.
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(PrefUtils.getBoolean("CHECK_GO_TO_ST"));
        assertEquals(R.drawable.cb_lock_checked, shadowOf(main.nav_photo_widget.getDrawable()).getCreatedFromResId());
        assertTrue(main.askLockappNewSwitch.isChecked());
        // ask_lock_app_new counts as true when missing, and tapping the switch stores false.
        tap(main.askLockappNewSwitch);
        assertFalse(PrefUtils.getBooleanWithDefault("ask_lock_app_new", true));
        // No fingerprint sensor here: the row is hidden, its switch still keeps the flag.
        assertEquals(View.GONE, main.activateFingerprint.getVisibility());
        assertFalse(main.activateFingerprintSwitch.isChecked());
        tap(main.activateFingerprintSwitch);
        assertTrue(PrefUtils.getBoolean("app_fingerprint_state"));
    }

    @Test
    public void preventUninstallSwitchFollowsTheDeviceAdmin() {
        // Built with a controller so that the test can pause and resume the activity and make it
        // read the admin state again.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ComponentName admin = new ComponentName(main, AdminReceiver.class);
        assertFalse(main.adminSwitch.isChecked());
        // Turning the switch on asks Android to add AdminReceiver as a device admin.
        tap(main.adminSwitch);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
        assertEquals(admin, add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Declined on Android's screen: the switch goes back off and asks nothing more.
        screen.pause().resume();
        assertFalse(main.adminSwitch.isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());

        DevicePolicyManager policies = main.getSystemService(DevicePolicyManager.class);
        // The admin is made active without the activity knowing; on resume the switch turns on
        // without starting anything, and tapping it then removes the admin.
        shadowOf(policies).setActiveAdmin(admin);
        screen.pause().resume();
        assertTrue(main.adminSwitch.isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main.adminSwitch);
        assertFalse(policies.isAdminActive(admin));
    }

    @Test
    public void withoutOverlayPermissionATapAsksForItFirst() {
        MainActivity main = start(MainActivity.class, null);
        // Without overlay access, tapping Mail locks nothing and shows the permission dialog
        // instead.
        tap(row(list(main, AppAzFragment.class), "Mail"));
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.example.mail"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_ok));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.ak41.applock", settings.getDataString());
        // CLICK_GALLERY is set while the user is sent to the settings screen and cleared once the
        // dialog is dismissed and the looper drained.
        assertTrue(PrefUtils.getBoolean("CLICK_GALLERY"));
        dialog.dismiss();
        idle();
        assertFalse(PrefUtils.getBoolean("CLICK_GALLERY"));
    }

    @Test
    public void settingsRowSitsWithSensitiveAppsAndLocksTheInstallerToo() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView az = list(main, AppAzFragment.class);
        // Settings is listed under Sensitive apps, ahead of General apps, and its row carries the
        // prevent_uninstall hint.
        assertEquals(Arrays.asList("Sensitive apps", "Settings", "General apps", "Mail"), rows(az));
        TextView hint = row(az, "Settings").findViewById(R.id.tv_hint);
        assertEquals(main.getString(R.string.prevent_uninstall), hint.getText().toString());
        tap(row(az, "Settings"));
        assertTrue(LockDatabase.getInstance().isPackageLocked("com.android.settings"));
        // Locking Settings also sets is_lock_setting, and tapping its row in the Locked tab
        // unlocks it in the database.
        assertTrue(PrefUtils.getBoolean("is_lock_setting"));
        tap(row(list(main, AppLockedFragment.class), "Settings"));
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.android.settings"));
    }

    @Test
    public void emptyLockedTabHidesItsTextWhileSearchingAndSwipingStops() {
        MainActivity main = start(MainActivity.class, null);
        // Page 1 is the Locked tab, and with nothing locked it shows its empty text.
        main.getViewPager().setCurrentItem(1);
        idle();
        TextView empty = ((View) list(main, AppLockedFragment.class).getParent()).findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // One ACTION_DOWN event at (10, 10) is reused to test whether the pager accepts touches.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MenuItem search = main.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        assertEquals(View.GONE, empty.getVisibility());
        // While a search is open the pager refuses touches, so swiping between tabs stops, and
        // after the search closes it accepts them again.
        assertFalse(main.getViewPager().onTouchEvent(down));
        search.collapseActionView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(main.getViewPager().onTouchEvent(down));
    }
}
