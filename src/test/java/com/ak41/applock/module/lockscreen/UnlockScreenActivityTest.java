/*
 * Tests the lock-screen activity, which adds its UI as a separate window through WindowManager, so
 * the helpers find that window by its datetime view rather than in the activity's content. Setup
 * grants overlay and phone permission, sets a 30000 ms screen timeout, stores PIN 1234 and marks
 * current_state as "lock". The tests check that the timeout is lowered while locked, and that a
 * right PIN or pattern restores it, stores "unlock" and removes the window. Digits are entered
 * through the dialpad buttons, with the looper drained after each press.
 */
package com.ak41.applock.module.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ak41.applock.R;
import com.ak41.applock.utils.GestureStore;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantAndLock() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The known value 30000 lets assertUnlocked prove that the timeout was put back after the
        // lock changed it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        PasscodeStore.getInstance(app).savePasscode("1234");
        PrefUtils.putString("current_state", "lock");
    }

    /** The lock's own window, which the activity adds over everything. */
    private View lockView() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.datetime) != null) {
                return view;
            }
        }
        return null;
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // Button ids are looked up by name, so the digit '1' resolves to id btn_1; the looper
            // is drained after each press because the activity may react only through posted work.
            lockView().findViewById(app.getResources().getIdentifier("btn_" + digit, "id", app.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns -1 when the setting is absent, which makes any timeout assertion fail plainly.
     */
    private int screenTimeout() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    /**
     * A successful unlock means all four of these hold together: the activity is finishing, the
     * timeout is back at 30000, current_state is "unlock" and no lock window is left.
     */
    private void assertUnlocked(UnlockScreenActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(30000, screenTimeout());
        assertEquals("unlock", PrefUtils.getString("current_state"));
        assertNull(lockView());
    }

    @Test
    public void showsDateAndOpensOnlyForTheRightPin() {
        UnlockScreenActivity activity = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
        TextView date = lockView().findViewById(R.id.datetime);
        assertEquals(new SimpleDateFormat("EEE, yyyy MMM dd").format(new Date()), date.getText().toString());
        // While locked, the timeout reads 15002 instead of the 30000 stored in setUp.
        assertEquals(15002, screenTimeout());
        // A dialog shown at start acts as a touch layer, and it must be dismissed on unlock, as
        // checked at the end of the test.
        Dialog touchLayer = ShadowDialog.getLatestDialog();
        assertTrue(touchLayer.isShowing());

        type("1111");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        // Advancing 200 ms lets the wrong-PIN reset run; the hidden backspace shows that the entry
        // was cleared, so the next four digits start fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, lockView().findViewById(R.id.btn_back_space).getVisibility());
        assertFalse(activity.isFinishing());

        type("1234");
        assertUnlocked(activity);
        assertFalse(touchLayer.isShowing());
    }

    @Test
    public void patternLockOpensForTheStoredPattern() {
        // use_pin set to false switches the screen to pattern mode, and the stored three-cell
        // diagonal becomes the expected pattern.
        PrefUtils.putBoolean("use_pin", false);
        List<LockPatternView.PatternCell> pattern = Arrays.asList(
                LockPatternView.PatternCell.of(0, 0), LockPatternView.PatternCell.of(1, 1), LockPatternView.PatternCell.of(2, 2));
        GestureStore.getInstance(app).saveGesture(pattern);
        UnlockScreenActivity activity = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, lockView().findViewById(R.id.lock_pattern_view).getVisibility());
        assertEquals(View.GONE, lockView().findViewById(R.id.dialpad_view).getVisibility());

        // A two-cell prefix of the stored pattern must be rejected, so the whole pattern is what
        // gets matched.
        activity.onPatternComplete(pattern.subList(0, 2));
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onPatternComplete(pattern);
        assertUnlocked(activity);
    }

    @Test
    public void closesAtOnceWithoutWriteSettings() {
        // Without write-settings access, the activity must finish during setup without adding its
        // window and without touching the 30000 timeout.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        UnlockScreenActivity activity = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(lockView());
        assertEquals(30000, screenTimeout());
    }

    @Test
    public void homeKeyBringsTheLockBack() {
        UnlockScreenActivity activity = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
        // Only the reason "homekey" restarts the lock; "recentapps" must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnlockScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
