/*
 * Covers the main PIN unlock screen for a locked sample package with PIN 1234: the app icon and
 * four-dot passcode view, five wrong tries leading to the too-many-tries dialog, the right PIN
 * unlocking, and the back button sending the user home. Further tests cover fingerprint success,
 * intruder photos from the third wrong try on, no camera opened once the screen is gone, and no
 * photos without the camera permission. The static type helper here is shared by the other PIN
 * test classes. The database row and saved PIN set in setUp are what each test reads back.
 */
package com.ak41.applock.module.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ak41.applock.LockApplication;
import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.data.PhotoEntry;
import com.ak41.applock.fingerprint.FingerprintHandler;
import com.ak41.applock.media.VideoLoadTask;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** A locked app in front: the PIN screen with its icon, wrong and right PINs, back, fingerprint, intruder photo. */
@RunWith(RobolectricTestRunner.class)
public class PinUnlockActivityTest {
    private static final String PKG = "com.example.mail";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        LockInfo lockInfo = new LockInfo(PKG);
        lockInfo.setLocked(true);
        LockDatabase.getInstance().insertLockInfo(lockInfo);
        // The saved PIN has four digits, so the screen builds four passcode dots, as the first
        // test checks.
        PasscodeStore.getInstance(app).savePasscode("1234");
    }

    /**
     * Every launch names PKG with lock_from_finish, the path on which the right PIN unlocks the
     * package and finishes rather than opening the main screen.
     */
    private PinUnlockActivity launch() {
        Intent intent = new Intent(app, PinUnlockActivity.class)
                .putExtra("lock_package_name", PKG).putExtra("lock_from", "lock_from_finish");
        return Robolectric.buildActivity(PinUnlockActivity.class, intent).setup().get();
    }

    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps a character to its button id, for example
     * '7' - '0' = 7 picks R.id.btn_7; a character that is not a digit would index outside the
     * array and throw.
     */
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Taps the digits on the real dialpad, letting the debouncer re-arm between taps. */
    static void type(View dialpad, String digits) {
        for (char c : digits.toCharArray()) {
            dialpad.findViewById(DIGITS[c - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightPinUnlocksTheAppWrongToastsFifthShowsDialogBackGoesHome() {
        PinUnlockActivity activity = launch();
        assertNotNull(activity.ivAppIcon.getDrawable());
        assertEquals(4, activity.passcodeView.getChildCount());

        // Five tries of 1111 each give the toast and, after 300 ms, cleared dots; no dialog exists
        // after the fourth, so the fifth brings it up.
        for (int i = 1; i <= 5; i++) {
            type(activity.dialpadView, "1111");
            assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertFalse(activity.passcodeView.getChildAt(0).isSelected());
            if (i == 4) assertNull(ShadowDialog.getLatestDialog());
        }
        TextView dialogText = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog);
        assertEquals(app.getString(R.string.lock_wrong_too_many), dialogText.getText().toString());
        // The dialog's text is read through its tv_content_dialog view; while it is shown, PKG
        // stays locked and the dialpad still works, as the next step types the right PIN.
        assertTrue(LockDatabase.getInstance().isPackageLocked(PKG));

        type(activity.dialpadView, "1234");
        assertTrue(activity.isFinishing());
        // A successful unlock stores the package under last_load_package_name and clears its
        // locked flag.
        assertEquals(PKG, PrefUtils.getString("last_load_package_name"));
        assertFalse(LockDatabase.getInstance().isPackageLocked(PKG));

        // A fresh screen for the same package checks the back button, which starts a home-category
        // intent and finishes.
        PinUnlockActivity again = launch();
        again.btnBack.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's static debouncer for later tests
        Intent home = shadowOf(again).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }

    @Test
    public void fingerprintSuccessUnlocksTheApp() {
        // The fingerprint setting, an enrolled fingerprint and USE_FINGERPRINT are all provided,
        // and with them the screen shows ivFinger.
        PrefUtils.putBoolean("app_fingerprint_state", true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setHasEnrolledFingerprints(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        PinUnlockActivity activity = launch();
        assertEquals(View.VISIBLE, activity.ivFinger.getVisibility());

        // Robolectric has no AndroidKeyStore, so initCipher fails and the screen never starts
        // listening: the handler's callback stands for the sensor's answer.
        new FingerprintHandler(activity).onAuthenticationSucceeded(null);

        assertTrue(activity.isFinishing());
        assertFalse(LockDatabase.getInstance().isPackageLocked(PKG));
    }

    @Test
    public void fromTheThirdWrongTryEachTryTakesAnIntruderPhoto() {
        PrefUtils.putBoolean("CHECK_TAKE_PHOTO", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The photo folder named by VideoLoadTask is counted after each try to find how many
        // photos have been taken.
        File folder = VideoLoadTask.getVideoFolder(app);
        PinUnlockActivity activity = launch();
        // Two seconds pass on the looper before the first try, giving delayed startup work time to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        for (int i = 1; i <= 4; i++) {
            type(activity.dialpadView, "1111");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The counts are 0, 0, 1, 2 for tries 1 to 4: max(0, i - 2) means the third wrong try
            // takes the first photo.
            assertEquals(Math.max(0, i - 2), folder.listFiles().length);
        }
        // PATH1 holds the newest photo's path, and that file must exist in the same folder.
        File latest = new File(PrefUtils.getString("PATH1"));
        assertEquals(folder, latest.getParentFile());
        assertTrue(latest.exists());
        List<PhotoEntry> entries = LockApplication.getInstance().getIntruderPhotos();
        // Two photo entries match the two files, and one of them names the latest file and PKG.
        assertEquals(2, entries.size());
        assertTrue(entries.stream().anyMatch(e -> e.getPictureName().equals(latest.getName()) && e.getAppPackage().equals(PKG)));
    }

    @Test
    public void aScreenClosedBeforeItsCameraStartsOpensNoCamera() {
        PrefUtils.putBoolean("CHECK_TAKE_PHOTO", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is not front-facing and camera 1 is; opening and releasing camera 0 makes it
        // the last opened id before the screen runs.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        Camera.open(0).release();
        Intent intent = new Intent(app, PinUnlockActivity.class)
                .putExtra("lock_package_name", PKG).putExtra("lock_from", "lock_from_finish");
        ActivityController<PinUnlockActivity> controller = Robolectric.buildActivity(PinUnlockActivity.class, intent).setup();

        // The right PIN finishes the screen, which is then paused, stopped and destroyed before
        // three seconds of looper time pass.
        type(controller.get().dialpadView, "1234");
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The last opened camera is still 0, so the front camera 1 was never opened after the
        // screen was destroyed.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutCameraPermissionWrongTriesTakeNoPicture() {
        // Same setup as the photo test, except that no camera permission is granted.
        PrefUtils.putBoolean("CHECK_TAKE_PHOTO", true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        PinUnlockActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 1; i <= 4; i++) {
            type(activity.dialpadView, "1111");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // With the permission, four wrong tries would give two photos; without it, the folder and
        // the intruder list both stay empty.
        assertEquals(0, VideoLoadTask.getVideoFolder(app).listFiles().length);
        assertTrue(LockApplication.getInstance().getIntruderPhotos().isEmpty());
    }
}
