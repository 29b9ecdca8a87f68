/*
 * Drives the pattern-creation screens through Robolectric by drawing on each activity's own lock
 * pattern view with the shared draw helper, then reads the result back from GestureStore. The
 * first test takes one screen through a first drawing, a second drawing that does not match and is
 * cleared after a delay, and a matching redraw that saves the pattern and finishes with RESULT_OK.
 * The second test checks that reset throws away the first drawing. Each test builds a fresh
 * activity, but GestureStore is reached through getInstance, and its saved state is what the
 * assertions inspect.
 */
package com.ak41.applock.module.pattern;

import static com.ak41.applock.widget.LockPatternViewTest.cells;
import static com.ak41.applock.widget.LockPatternViewTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ak41.applock.R;
import com.ak41.applock.utils.GestureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Setting a pattern from the theme preview: draw, draw again, saved on a match. */
@RunWith(RobolectricTestRunner.class)
public class CreatePatternActivityTest {

    @Test
    public void mismatchKeepsTheFirstDrawingMatchSavesThePattern() {
        // ChangePatternActivity is launched with a theme_position extra of 2, so the same
        // draw-and-confirm flow is checked on that screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePatternActivity.class).putExtra("theme_position", 2);
        ChangePatternActivity activity = Robolectric.buildActivity(ChangePatternActivity.class, intent).setup().get();
        draw(activity.lockPatternView, true, 2, 4, 6);
        assertEquals(activity.getString(R.string.pattern_need_to_confirm), activity.tvLockTip.getText().toString());
        // An accepted first drawing clears the view at once, while a mismatch leaves the wrong
        // drawing on screen until the looper is advanced.
        assertTrue(activity.lockPatternView.isPatternEmpty());

        draw(activity.lockPatternView, true, 2, 4, 8);
        assertEquals(activity.getString(R.string.lock_need_to_unlock_wrong), activity.tvLockTip.getText().toString());
        // Advancing the main looper 600 ms lets the delayed clear run; the store is still empty
        // afterwards, so the mismatch saved nothing and the first drawing 2-4-6 is still the one
        // to match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.lockPatternView.isPatternEmpty());
        assertFalse(GestureStore.getInstance(activity).hasGesture());

        draw(activity.lockPatternView, true, 2, 4, 6);
        assertTrue(GestureStore.getInstance(activity).verifyGesture(cells(2, 4, 6)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetStartsOverWithANewFirstDrawing() {
        CreatePatternActivity activity = Robolectric.buildActivity(CreatePatternActivity.class).setup().get();
        draw(activity.lockPatternView, true, 0, 1);
        // Reset after one accepted drawing of 0-1 brings back the intro header and hides the reset
        // button again.
        activity.btnReset.performClick();
        assertEquals(activity.getString(R.string.pattern_recording_intro_header), activity.tvLockTip.getText().toString());
        assertEquals(View.INVISIBLE, activity.btnReset.getVisibility());

        // Two identical drawings of 5-4-3 then save that pattern, which shows the earlier 0-1
        // drawing was forgotten.
        draw(activity.lockPatternView, true, 5, 4, 3);
        draw(activity.lockPatternView, true, 5, 4, 3);
        assertTrue(GestureStore.getInstance(activity).verifyGesture(cells(5, 4, 3)));
    }
}
