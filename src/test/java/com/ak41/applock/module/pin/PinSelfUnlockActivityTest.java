/*
 * Checks PinSelfUnlockActivity when it guards the app itself: a wrong PIN toasts and clears after
 * a delay without leaving the screen, and the right PIN starts MainActivity and finishes. A second
 * test shows that when the same screen is opened for another locked package, a fingerprint success
 * unlocks that package and finishes without opening the main screen. PINs are typed through the
 * dialpad helper from PinUnlockActivityTest.
 */
package com.ak41.applock.module.pin;

import static com.ak41.applock.module.pin.PinUnlockActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.fingerprint.FingerprintHandler;
import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.utils.PasscodeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A later launch: the app's own PIN screen opens the main screen on the right PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinSelfUnlockActivityTest {

    @Test
    public void wrongPinToastsAndClearsRightPinOpensMain() {
        PasscodeStore.getInstance(RuntimeEnvironment.getApplication()).savePasscode("1234");
        // The app's own package together with lock_from_lock_main_activity leads to MainActivity
        // on the right PIN, in contrast to the second test's lock_from_finish for another package;
        // SHOW_ADS is also set true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinSelfUnlockActivity.class)
                .putExtra("lock_package_name", "com.ak41.applock")
                .putExtra("lock_from", "lock_from_lock_main_activity")
                .putExtra("SHOW_ADS", true);
        PinSelfUnlockActivity activity = Robolectric.buildActivity(PinSelfUnlockActivity.class, intent).setup().get();

        // 0000 does not match the saved 1234: after a toast and 300 ms the dots clear, and the
        // screen stays open with nothing started.
        type(activity.dialpadView, "0000");
        assertEquals(activity.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.passcodeView.getChildAt(0).isSelected());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        type(activity.dialpadView, "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintUnlockingAnotherAppUnlocksItAndOpensNoMainScreen() {
        // The other package is locked in the database first, so that its unlocking can be seen at
        // the end.
        LockInfo lockInfo = new LockInfo("com.example.mail");
        lockInfo.setLocked(true);
        LockDatabase.getInstance().insertLockInfo(lockInfo);
        PasscodeStore.getInstance(RuntimeEnvironment.getApplication()).savePasscode("1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinSelfUnlockActivity.class)
                .putExtra("lock_package_name", "com.example.mail").putExtra("lock_from", "lock_from_finish");
        PinSelfUnlockActivity activity = Robolectric.buildActivity(PinSelfUnlockActivity.class, intent).setup().get();

        // No AndroidKeyStore here, so the handler's callback stands for the sensor's answer.
        new FingerprintHandler(activity).onAuthenticationSucceeded(null);
        // The handler is built on this activity, so its success path acts on this screen: the
        // screen finishes and the package named in the intent is unlocked, with no main screen
        // opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.example.mail"));
    }
}
