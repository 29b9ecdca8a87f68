/*
 * Tests the pattern unlock screen and its self-unlock subclass against the pattern 0-3-6-7, which
 * is saved before each test, and a locked row for a sample package in LockDatabase. Each wrong
 * drawing must toast, clear after a delay and, after enough tries, bring up the too-many-tries
 * dialog. The right drawing must finish the screen, record the package as last loaded and unlock
 * it in the database. The launch helper passes the lock_package_name and lock_from extras that
 * both screens read.
 */
package com.ak41.applock.module.pattern;

import static com.ak41.applock.widget.LockPatternViewTest.cells;
import static com.ak41.applock.widget.LockPatternViewTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.utils.GestureStore;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A locked app in front with a pattern set: wrong patterns show red and clear, the right one unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PatternUnlockActivityTest {
    private static final String PKG = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The same cells helper the tests draw with builds the saved pattern, so a later drawing
        // of 0-3-6-7 matches it exactly.
        GestureStore.getInstance(app).saveGesture(cells(0, 3, 6, 7));
        LockInfo lockInfo = new LockInfo(PKG);
        lockInfo.setLocked(true);
        LockDatabase.getInstance().insertLockInfo(lockInfo);
    }

    /**
     * Generic over subclasses of PatternUnlockActivity, so one helper starts both the plain and
     * the self-unlock screen and returns each with its own type.
     */
    private <T extends PatternUnlockActivity> T launch(Class<T> screen, String pkg, String from) {
        Intent intent = new Intent(app, screen).putExtra("lock_package_name", pkg).putExtra("lock_from", from);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void wrongPatternsToastAndClearTheFifthShowsTheDialogTheRightOneUnlocks() {
        PatternUnlockActivity activity = launch(PatternUnlockActivity.class, PKG, "lock_from_finish");
        // Five wrong tries are made; no dialog exists after the fourth, so the dialog checked
        // after the loop was shown by the fifth.
        for (int i = 1; i <= 5; i++) {
            draw(activity.lockPatternView, true, 0, 1, 2);
            assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(activity.lockPatternView.isPatternEmpty());
            if (i == 4) assertNull(ShadowDialog.getLatestDialog());
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the dialog unlocks nothing: the package is still locked.
        assertTrue(LockDatabase.getInstance().isPackageLocked(PKG));

        draw(activity.lockPatternView, true, 0, 3, 6, 7);
        assertTrue(activity.isFinishing());
        assertEquals(PKG, PrefUtils.getString("last_load_package_name"));
        assertFalse(LockDatabase.getInstance().isPackageLocked(PKG));
    }

    @Test
    public void theAppsOwnPatternScreenOpensMainOnTheRightPattern() {
        // When the app's own package comes with lock_from_lock_main_activity, the right pattern
        // starts MainActivity instead of returning to a locked app.
        PatternSelfUnlockActivity activity = launch(PatternSelfUnlockActivity.class, "com.ak41.applock",
                "lock_from_lock_main_activity");
        draw(activity.lockPatternView, true, 0, 3, 6, 7);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
