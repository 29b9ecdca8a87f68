/*
 * Exercises TestGestureActivity against a circle stored under gesture_name: a drawing is reported
 * correct or wrong in its own colour with an accuracy line, the seek bar writes the minimum score
 * to gesture_score, and a button shows or hides the stored gesture. The saved score follows the
 * bar's progress but never drops below 1, so progress 6 saves 6 and progress 0 saves 1.
 */
package com.ak41.applock.module.gesture;

import static com.ak41.applock.module.gesture.Drawing.CIRCLE;
import static com.ak41.applock.module.gesture.Drawing.ZIGZAG;
import static com.ak41.applock.module.gesture.Drawing.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ak41.applock.R;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.gesture.storage.GestureStorage;

@RunWith(RobolectricTestRunner.class)
public class TestGestureActivityTest {

    /**
     * Stores the circle before the screen starts, so there is a gesture to compare with and to
     * show.
     */
    private TestGestureActivity start() {
        new GestureStorage(RuntimeEnvironment.getApplication());
        GestureStorage.addGesture("gesture_name", Drawing.gesture(CIRCLE));
        return Robolectric.buildActivity(TestGestureActivity.class).setup().get();
    }

    @Test
    public void showsAccuracyAndWhetherTheDrawingMatches() {
        TestGestureActivity activity = start();
        Context c = activity;
        // The same circle drawn over the stored one reads as correct in the correct colour, and
        // the accuracy text starts with its label and " : ".
        draw(activity.mGestureView, CIRCLE);
        assertEquals(c.getString(R.string.correct_gesture), activity.tvTitleGesture.getText());
        assertEquals(c.getColor(R.color.color_correct), activity.tvTitleGesture.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.tvAccuracy.getVisibility());
        assertTrue(activity.tvAccuracy.getText().toString().startsWith(c.getString(R.string.accuracy) + " : "));

        // The zigzag does not match the circle, so the title switches to wrong in the wrong
        // colour.
        draw(activity.mGestureView, ZIGZAG);
        assertEquals(c.getString(R.string.wrong_gesture), activity.tvTitleGesture.getText());
        assertEquals(c.getColor(R.color.color_wrong), activity.tvTitleGesture.getCurrentTextColor());
    }

    @Test
    public void seekBarSetsTheMinimumScoreOfAtLeastOne() {
        TestGestureActivity activity = start();
        // The bar starts at 5 while no score is saved yet.
        assertEquals(5, activity.mSeekBar.getProgress());
        assertFalse(hasScore());

        // One right-arrow key moves the bar a step from 5 to 6, which is both saved and shown.
        activity.mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(6, PrefUtils.getIntWithDefault("gesture_score", 5));
        assertEquals("6", activity.tvScore.getText().toString());

        // Six left steps take progress from 6 to 0, but the saved and shown score stops at 1.
        for (int i = 0; i < 6; i++) {
            activity.mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        assertEquals(0, activity.mSeekBar.getProgress());
        assertEquals(1, PrefUtils.getIntWithDefault("gesture_score", 5));
        assertEquals("1", activity.tvScore.getText().toString());
    }

    /** Clicks, then lets ButterKnife re-enable clicks as the next frame would. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasScore() {
        // -1 serves as the default so that an unset key is told apart from a saved 5.
        return PrefUtils.getIntWithDefault("gesture_score", -1) != -1;
    }

    @Test
    public void showGestureButtonTogglesTheStoredGesture() {
        TestGestureActivity activity = start();
        View button = activity.findViewById(R.id.btn_show_gesture);
        click(button);
        assertEquals(View.VISIBLE, activity.mGestureViewDisplay.getVisibility());
        // The first click shows the stored circle as one stroke; the second hides it again.
        assertEquals(1, activity.mGestureViewDisplay.getGesture().getStrokesCount());
        click(button);
        assertEquals(View.GONE, activity.mGestureViewDisplay.getVisibility());
    }
}
