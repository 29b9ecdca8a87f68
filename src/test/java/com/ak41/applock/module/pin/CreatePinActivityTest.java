/*
 * Drives PIN creation by tapping the real dialpad through the type helper from
 * PinUnlockActivityTest and clicking buttons through the local click helper, then reads back
 * PasscodeStore and PrefUtils. The screen starts with six passcode dots and a hidden Next button.
 * Next accepts a shorter first PIN and shrinks the dots to its length, while a sixth digit moves
 * on to confirmation by itself. A confirmation that does not match shows the wrong tip and clears
 * after a delay without saving; a match saves the PIN and its length, then finishes.
 */
package com.ak41.applock.module.pin;

import static com.ak41.applock.module.pin.PinUnlockActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ak41.applock.R;
import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** First PIN: type it, Next, confirm; a mismatch shows the tip and clears. */
@RunWith(RobolectricTestRunner.class)
public class CreatePinActivityTest {

    /**
     * Idling the main looper after each click lets posted work run before the test's next step or
     * assertion.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortPinWithNextThenMismatchThenMatchSavesItAndOpensMain() {
        CreatePinActivity activity = Robolectric.buildActivity(CreatePinActivity.class).setup().get();
        View next = activity.findViewById(R.id.btn_next);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(6, activity.passcodeView.getChildCount());

        type(activity.dialpadView, "1234");
        // Typing four digits selects the first four dots, so index 3 is lit.
        assertTrue(activity.passcodeView.getChildAt(3).isSelected());
        click(next);
        assertEquals(activity.getString(R.string.passcode_need_to_confirm), activity.tvLockTip.getText().toString());
        // The confirm step resizes the passcode view to the four digits of the first PIN, with no
        // dot selected.
        assertEquals(4, activity.passcodeView.getChildCount());
        assertFalse(activity.passcodeView.getChildAt(0).isSelected());

        type(activity.dialpadView, "1235");
        assertEquals(activity.getString(R.string.lock_need_to_unlock_wrong), activity.tvLockTip.getText().toString());
        // 300 ms on the looper lets the delayed clear of the dots run after the mismatch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.passcodeView.getChildAt(0).isSelected());
        assertFalse(PasscodeStore.getInstance(activity).hasPasscode());

        type(activity.dialpadView, "1234");
        assertTrue(PasscodeStore.getInstance(activity).verifyPasscode("1234"));
        assertEquals(4, PasscodeStore.getInstance(activity).getPasscodeLength());
        // A saved first PIN also sets app_lock_state, and here MainActivity is started, unlike the
        // second test, which sets is_lock false and expects nothing to be started.
        assertTrue(PrefUtils.getBoolean("app_lock_state"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixthDigitMovesOnAndResetGoesBackToTheFirstStep() {
        // With is_lock false, saving the PIN must finish the screen without starting MainActivity,
        // which the end of this test checks.
        PrefUtils.putBoolean("is_lock", false);
        CreatePinActivity activity = Robolectric.buildActivity(CreatePinActivity.class).setup().get();
        type(activity.dialpadView, "123456");
        assertEquals(activity.getString(R.string.passcode_need_to_confirm), activity.tvLockTip.getText().toString());
        assertEquals(6, activity.passcodeView.getChildCount());

        View reset = activity.findViewById(R.id.btn_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        // Typing two digits and then one backspace leaves only the first dot selected.
        type(activity.dialpadView, "12");
        click(activity.findViewById(R.id.btn_back_space));
        assertTrue(activity.passcodeView.getChildAt(0).isSelected());
        assertFalse(activity.passcodeView.getChildAt(1).isSelected());
        click(reset);
        assertEquals(activity.getString(R.string.lock_recording_intro_header), activity.tvLockTip.getText().toString());
        assertEquals(View.INVISIBLE, reset.getVisibility());

        // After reset the six-digit PIN is typed twice: the first entry moves to confirmation by
        // itself and the second saves it.
        type(activity.dialpadView, "999999");
        type(activity.dialpadView, "999999");
        assertTrue(PasscodeStore.getInstance(activity).verifyPasscode("999999"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
