/*
 * Sets up an installed, locked sample package with PIN 1234, stores a circle gesture through
 * GestureStorage and turns gesture_enable on, then checks how the PIN and pattern unlock screens
 * behave. With gestures enabled, these screens show the gesture pad instead of the keypad or
 * pattern view. Drawing the stored circle unlocks, while a zigzag is refused with a toast.
 * Repeated failures also take intruder photos when the photo setting and camera permission allow
 * it. The keypad icon switches back to PIN or pattern input and resets the wrong-attempt count.
 */
package com.ak41.applock.module.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.gesture.GestureOverlayView;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.media.VideoLoadTask;
import com.ak41.applock.module.gesture.Drawing;
import com.ak41.applock.module.pattern.PatternUnlockActivity;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lib.gesture.storage.GestureStorage;

import static com.ak41.applock.module.gesture.Drawing.CIRCLE;
import static com.ak41.applock.module.gesture.Drawing.ZIGZAG;

/** Gesture stored and on: the unlock screens show its pad; the same gesture unlocks, another is refused. */
@RunWith(RobolectricTestRunner.class)
public class GestureUnlockTest {
    private static final String PKG = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers PKG as installed with the package manager shadow, so the lock screens are
        // launched for an app that exists.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        PasscodeStore.getInstance(app).savePasscode("1234");
        LockInfo lockInfo = new LockInfo(PKG);
        lockInfo.setLocked(true);
        LockDatabase.getInstance().insertLockInfo(lockInfo);
        // A GestureStorage is built with the application before the static addGesture call; the
        // instance itself is not kept.
        new GestureStorage(app);
        // The circle stored here is what the tests draw to unlock, and any other drawing, such as
        // ZIGZAG, is a mismatch.
        GestureStorage.addGesture("gesture_name", Drawing.gesture(CIRCLE));
        PrefUtils.putBoolean("gesture_enable", true);
    }

    /**
     * Bounded by Activity rather than one screen class, so a single helper launches both PIN and
     * pattern screens, always for PKG with lock_from_finish.
     */
    private <T extends Activity> T launch(Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra("lock_package_name", PKG).putExtra("lock_from", "lock_from_finish");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Draws with a finger on the screen's gesture pad. */
    private static void draw(Activity screen, float[][] points) {
        // The cast is needed because the pad is looked up by id, and every screen under test has
        // R.id.gestureView.
        Drawing.draw((GestureOverlayView) screen.findViewById(R.id.gestureView), points);
    }

    private static void assertShown(Activity screen, int id, int visibility) {
        assertEquals(visibility, screen.findViewById(id).getVisibility());
    }

    @Test
    public void theStoredGestureUnlocksTheApp() {
        PinUnlockActivity activity = launch(PinUnlockActivity.class);
        assertShown(activity, R.id.gestureView, View.VISIBLE);
        // While the pad is up the keypad is INVISIBLE, not GONE; the keypad icon later reverses
        // this and makes the pad GONE.
        assertShown(activity, R.id.ll_keypad, View.INVISIBLE);

        draw(activity, CIRCLE);
        assertTrue(activity.isFinishing());
        assertEquals(PKG, PrefUtils.getString("last_load_package_name"));
        assertFalse(LockDatabase.getInstance().isPackageLocked(PKG));
    }

    @Test
    public void onTheAppsOwnPinScreenTheGestureUnlockingAnotherAppUnlocksItAndOpensNoMainScreen() {
        // Even on the self-unlock screen, lock_from_finish for another package means no
        // MainActivity is started.
        PinSelfUnlockActivity activity = launch(PinSelfUnlockActivity.class);
        draw(activity, CIRCLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertFalse(LockDatabase.getInstance().isPackageLocked(PKG));
    }

    @Test
    public void wrongGesturesToastTakePhotosSixthOpensDialogKeypadIconBringsBackPin() {
        // Turns on intruder photos, grants the camera permission and registers a front camera at
        // id 0, then idles two seconds after launch before the first wrong try.
        PrefUtils.putBoolean("CHECK_TAKE_PHOTO", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        PinUnlockActivity activity = launch(PinUnlockActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        for (int i = 1; i <= 6; i++) {
            draw(activity, ZIGZAG);
            assertEquals(app.getString(R.string.gesture_information_fail_confirm), ShadowToast.getTextOfLatestToast());
            // The expected photo count is max(0, i - 2): none for tries 1 and 2, then one per try,
            // giving 4 files after the sixth try.
            assertEquals(Math.max(0, i - 2), VideoLoadTask.getVideoFolder(app).listFiles().length);
            // No dialog exists after five wrong gestures, so it appears on the sixth, one try
            // later than in the five-try PIN and pattern flows.
            if (i == 5) assertNull(ShadowDialog.getLatestDialog());
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LockDatabase.getInstance().isPackageLocked(PKG));

        activity.findViewById(R.id.iv_keypad).performClick();
        assertShown(activity, R.id.ll_keypad, View.VISIBLE);
        assertShown(activity, R.id.gestureView, View.GONE);
        // Switching back to the keypad also sets wrongAttempts back to 0.
        assertEquals(0, activity.wrongAttempts);
    }

    @Test
    public void onPatternScreenWrongGestureToastsKeypadIconBringsBackPattern() {
        PatternUnlockActivity activity = launch(PatternUnlockActivity.class);
        // On the pattern screen the pattern view starts INVISIBLE behind the gesture pad.
        assertShown(activity, R.id.lock_pattern_view, View.INVISIBLE);

        draw(activity, ZIGZAG);
        assertEquals(app.getString(R.string.gesture_information_fail_confirm), ShadowToast.getTextOfLatestToast());
        // A single wrong gesture leaves PKG locked.
        assertTrue(LockDatabase.getInstance().isPackageLocked(PKG));

        activity.findViewById(R.id.iv_keypad).performClick();
        assertShown(activity, R.id.lock_pattern_view, View.VISIBLE);
        assertShown(activity, R.id.gestureView, View.GONE);
    }
}
