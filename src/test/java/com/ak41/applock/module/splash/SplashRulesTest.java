/*
 * Covers SplashActivity's two timed branches, its usage-access hint, and the new-app prompt's
 * non-Lock buttons. The first test runs the splash once for each unlock type and checks that back
 * is ignored and the unlock screen starts after 2000 ms. The second denies usage-stats access,
 * then checks that a result from settings only toasts and that the hint dialog closes itself and
 * never returns. The third taps each of the prompt's other three buttons on a fresh prompt and
 * checks what starts and what is stored.
 */
package com.ak41.applock.module.splash;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.pattern.PatternSelfUnlockActivity;
import com.ak41.applock.module.pin.PinSelfUnlockActivity;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The splash's branches, its permission hint, and the new-app prompt's other buttons. */
@RunWith(RobolectricTestRunner.class)
public class SplashRulesTest {

    @Test
    public void laterLaunchesShowTheSplashThenTheChosenUnlockScreen() {
        PrefUtils.init(RuntimeEnvironment.getApplication());
        for (boolean usePin : new boolean[]{true, false}) {
            // Both flags are reset on each pass, so the splash is built fresh for each unlock
            // type.
            PrefUtils.putBoolean("is_lock", false);
            PrefUtils.putBoolean("use_pin", usePin);
            SplashActivity splash = start(SplashActivity.class, null);
            assertEquals(View.VISIBLE, splash.ll_splash.getVisibility());
            // Back does not finish the splash while it is showing.
            splash.onBackPressed();
            assertFalse(splash.isFinishing());
            // Nothing starts at 1900 ms, and the screen starts after 100 ms more, so the delay
            // ends at 2000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent unlock = started(splash, usePin ? PinSelfUnlockActivity.class : PatternSelfUnlockActivity.class);
            // The unlock screen is told to unlock the app itself and that it came from the main
            // screen.
            assertEquals("com.ak41.applock", unlock.getStringExtra("lock_package_name"));
            assertEquals("lock_from_lock_main_activity", unlock.getStringExtra("lock_from"));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void accessStillDeniedToastsAndTheHintShowsOnce() {
        // MODE_IGNORED for usage stats on this uid makes the app's access check fail.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.ak41.applock", AppOpsManager.MODE_IGNORED);
        SplashActivity splash = start(SplashActivity.class, null);
        ShadowActivity shadow = shadowOf(splash);
        tap(splash, R.id.cv_get_permission);
        // The tap starts two screens for result, read in order: the hint dialog first, then the
        // settings screen.
        Intent hint = shadow.getNextStartedActivityForResult().intent;
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // Clearing here means the null check below sees only what the result itself starts.
        shadow.clearNextStartedActivities();
        // With access still denied, the result toasts and starts nothing, and the splash stays
        // open.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The hint closes itself after 4 s, and then is not shown again.
        PermissionDialogActivity dialog = start(PermissionDialogActivity.class, hint);
        // Four seconds on the clock run the hint's delayed close, which also stores the flag so
        // the hint is not shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(dialog.isFinishing());
        assertFalse(PrefUtils.getBooleanWithDefault("is_show_permission_dialog", true));
        // A second tap starts only the usage-access settings screen: one intent, then none.
        tap(splash, R.id.cv_get_permission);
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void newAppPromptOpenCancelAndGoToSetting() throws Exception {
        installApp("com.example.game", "Game");
        syncAppList();
        List<LockInfo> installed = listenForInstalled();
        // Each pass opens a new prompt for the same package and taps one button.
        for (int button : new int[]{R.id.btn_open_app, R.id.btn_cancel, R.id.btn_goto_setting}) {
            NewAppInstallLocker prompt = start(NewAppInstallLocker.class, new Intent()
                    .putExtra("comm_lock_info", LockDatabase.getInstance().getLockInfo("com.example.game")));
            tap(ShadowDialog.getLatestDialog().findViewById(button));
            Intent started = shadowOf(prompt).getNextStartedActivity();
            if (button == R.id.btn_cancel) {
                assertNull(started);
            } else {
                // Open starts the game's own package; Go to setting starts this app.
                assertEquals(button == R.id.btn_open_app ? "com.example.game" : "com.ak41.applock", started.getComponent().getPackageName());
            }
            // Every button closes the prompt; "Go to setting" also marks the drawer to open in the app.
            assertTrue(prompt.isFinishing());
            assertEquals(button == R.id.btn_goto_setting, PrefUtils.getBoolean("CHECK_GO_TO_ST"));
        }
        // Each of the three buttons sends one update to the installed-list listener, and none of
        // them locks the package.
        assertEquals(3, installed.size());
        assertFalse(installed.get(1).isLocked());
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.example.game"));
    }
}
