/*
 * Checks the gesture settings screen, whose rows flip the gesture_enable, gesture_hide and
 * gesture_vibrati preferences and whose enable and test rows need a gesture stored under
 * gesture_name. Without one, enabling opens RegisterGestureActivity for a result and turns the
 * setting on only when RESULT_OK comes back, testing shows a toast, and an enabled flag left from
 * before is turned off when the screen starts.
 */
package com.ak41.applock.module.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ak41.applock.R;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import lib.gesture.storage.GestureStorage;

@RunWith(RobolectricTestRunner.class)
public class SettingGestureActivityTest {

    /**
     * Storing the circle before the activity is built lets the screen find it when it starts;
     * false leaves storage empty.
     */
    private static SettingGestureActivity start(boolean withGesture) {
        if (withGesture) {
            new GestureStorage(RuntimeEnvironment.getApplication());
            GestureStorage.addGesture("gesture_name", Drawing.gesture(Drawing.CIRCLE));
        }
        return Robolectric.buildActivity(SettingGestureActivity.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enableRowWithoutGestureRegistersOneFirst() {
        SettingGestureActivity activity = start(false);
        click(activity, R.id.ll_enable_gesture);

        // The request uses code 101, and the enable flag stays off until a result comes back for
        // it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterGestureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        assertFalse(PrefUtils.getBoolean("gesture_enable"));

        // Feeding RESULT_OK back with the same intent runs the screen's result handling, which
        // turns the setting and its switch on.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(PrefUtils.getBoolean("gesture_enable"));
        assertTrue(activity.switchGestureEnable.isChecked());
    }

    @Test
    public void rowsToggleTheirSettingsOnceAGestureIsStored() {
        SettingGestureActivity activity = start(true);
        // With a gesture stored, the row simply flips the flag on each tap and opens no screen.
        click(activity, R.id.ll_enable_gesture);
        assertTrue(PrefUtils.getBoolean("gesture_enable"));
        assertTrue(activity.switchGestureEnable.isChecked());
        click(activity, R.id.ll_enable_gesture);
        assertFalse(PrefUtils.getBoolean("gesture_enable"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // gesture_hide is read with getBoolean, so it counts as off until set and one tap turns it
        // on.
        click(activity, R.id.ctl_gestue_hide);
        assertTrue(PrefUtils.getBoolean("gesture_hide"));
        assertTrue(activity.switchGestureHide.isChecked());
        // Vibration starts on, so the first tap turns it off.
        assertTrue(activity.switchGestureVibration.isChecked());
        click(activity, R.id.ctrl_vibration);
        // Vibration is read with getBooleanDefaultTrue, so an unset key counts as on.
        assertFalse(PrefUtils.getBooleanDefaultTrue("gesture_vibrati"));
        assertFalse(activity.switchGestureVibration.isChecked());

        // With a gesture stored, the test row opens TestGestureActivity.
        click(activity, R.id.tv_test_gesture);
        assertEquals(TestGestureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testNeedsAStoredGestureWhileRegisterOpensAtOnce() {
        SettingGestureActivity activity = start(false);
        // With nothing stored the test row opens no screen and shows the not-registered toast,
        // while the register row below opens at once.
        click(activity, R.id.tv_test_gesture);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.gesture_not_register), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_register_gesture);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterGestureActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void enabledSettingIsDroppedWhenNoGestureIsStored() {
        // The flag is written before any screen exists, so PrefUtils is set up here first.
        PrefUtils.init(RuntimeEnvironment.getApplication());
        PrefUtils.putBoolean("gesture_enable", true);
        // Starting with the flag on but no gesture stored shows the screen clears both the flag
        // and its switch.
        SettingGestureActivity activity = start(false);
        assertFalse(PrefUtils.getBoolean("gesture_enable"));
        assertFalse(activity.switchGestureEnable.isChecked());
    }
}
