/*
 * Exercises the lock-screen setup activity under Robolectric: its rows toggling preferences and
 * opening other screens, its chain of permission dialogs, and its reaction to a refused phone
 * permission. Building the activity with setup() at once starts TedPermission's request activity,
 * so each test either discards that first intent or drives it. Overlay and write-settings state is
 * set beforehand through ShadowSettings and the AppOpsManager shadow, because the activity reads
 * it while it is created and again on every resume.
 */
package com.ak41.applock.module.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ak41.applock.R;
import com.ak41.applock.module.theme.ThemeChooserActivity;
import com.ak41.applock.utils.PrefUtils;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupLockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installPermissionProvider() {
        // A device creates the library's provider at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(TedPermissionProvider.class);
    }

    /**
     * Clicks a view by id, then drains the main looper so that posted work and any activity it
     * starts are visible to the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsToggleTheLockScreenAndOpenItsPages() {
        // Overlay permission is granted up front, so no overlay dialog gets in the way of the row
        // clicks.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SetupLockScreenActivity> controller = Robolectric.buildActivity(SetupLockScreenActivity.class).setup();
        SetupLockScreenActivity activity = controller.get();
        assertEquals(TedPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The enable row toggles: the first click turns the lock screen on and the later click
        // turns it off, and the switch view follows the stored flag each time.
        click(activity, R.id.ll_enable_lockscreen);
        assertTrue(PrefUtils.getBoolean("enable_lock_screen"));
        assertTrue(activity.switch_lockscreen.isChecked());
        click(activity, R.id.ctl_prevent_power_off);
        assertTrue(PrefUtils.getBoolean("prevent_power_off"));
        assertTrue(activity.switch_prevent_power_off.isChecked());
        click(activity, R.id.ll_enable_lockscreen);
        assertFalse(PrefUtils.getBoolean("enable_lock_screen"));

        // The system-lock row opens Android's new-password settings and sets CLICK_GALLERY, which
        // stays true until the activity is destroyed, as the end of this test checks.
        click(activity, R.id.tv_turn_off_system_lock);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(PrefUtils.getBoolean("CLICK_GALLERY"));
        // The wallpaper row reuses the theme chooser and marks the request with the WALLPAPER
        // extra set to true.
        click(activity, R.id.tv_lock_wallpaper);
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeChooserActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertTrue(wallpaper.getBooleanExtra("WALLPAPER", false));

        // Back only finishes the activity; CLICK_GALLERY is cleared by destroy(), so the order
        // finish, destroy, then assert is needed.
        click(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(PrefUtils.getBoolean("CLICK_GALLERY"));
    }

    /**
     * Checks that the newest dialog is showing with the expected title, presses its OK button,
     * asserts that the dialog closed, and returns the settings intent that the press started.
     */
    private Intent confirmPermissionDialog(Activity activity, int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(title), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void asksForOverlayThenWriteSettings() {
        // Write-settings is denied and overlay is left at Robolectric's default of not granted, so
        // the activity must ask for overlay first and write-settings second.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<SetupLockScreenActivity> controller = Robolectric.buildActivity(SetupLockScreenActivity.class).setup();
        SetupLockScreenActivity activity = controller.get();
        // Discards TedPermission's start, so that the next started intent is the one from the
        // dialog.
        shadowOf(app).getNextStartedActivity();

        Intent overlay = confirmPermissionDialog(activity, R.string.permission_overlay_title);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        // Once overlay is granted, a pause and resume cycle makes the activity check again and
        // move on to the write-settings dialog.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        Intent write = confirmPermissionDialog(activity, R.string.permision_change_setting);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());

        // Once write-settings is granted, the watcher brings this screen back.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Draining the looper lets the watcher see the AppOps change and restart this screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SetupLockScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPhonePermissionClosesTheScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        SetupLockScreenActivity activity = Robolectric.buildActivity(SetupLockScreenActivity.class).setup().get();
        // Builds the permission activity from the intent the setup screen started and feeds it a
        // denied READ_PHONE_STATE result, as if the user had refused.
        TedPermissionActivity request = Robolectric.buildActivity(TedPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        request.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The library's denial dialog offers a Close button; pressing it must reach the setup
        // activity, which shows the permission_denied toast and finishes.
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.close), denied.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
