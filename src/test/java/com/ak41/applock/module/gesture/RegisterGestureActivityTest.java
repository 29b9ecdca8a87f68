/*
 * Walks RegisterGestureActivity through drawing, confirming, redrawing and leaving, by feeding it
 * the paths from Drawing and reading its widgets, result and toasts plus the gesture library it
 * saves into. A first drawing enables Next; Next turns into a confirm step in which only a
 * matching second drawing enables finishing with RESULT_OK.
 */
package com.ak41.applock.module.gesture;

import static com.ak41.applock.module.gesture.Drawing.CIRCLE;
import static com.ak41.applock.module.gesture.Drawing.ZIGZAG;
import static com.ak41.applock.module.gesture.Drawing.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.gesture.GestureLibrary;
import android.os.Looper;
import android.view.View;

import com.ak41.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import lib.gesture.storage.GestureStorage;

@RunWith(RobolectricTestRunner.class)
public class RegisterGestureActivityTest {
    /**
     * A field initialiser, so every test gets a newly set-up activity.
     */
    private final RegisterGestureActivity activity =
            Robolectric.buildActivity(RegisterGestureActivity.class).setup().get();

    private GestureLibrary storedLibrary() {
        // A GestureStorage is built first, then the static library is loaded so the test sees what
        // the activity saved.
        new GestureStorage(activity);
        GestureLibrary library = GestureStorage.getLibrary();
        library.load();
        return library;
    }

    private void click(View view) {
        view.performClick();
        // Idling lets ButterKnife's click gate reopen before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersGestureOnlyWhenConfirmedWithTheSameDrawing() {
        draw(activity.mGestureView, CIRCLE);
        assertEquals(activity.getString(R.string.gesture_information_success), activity.tvCreateGesture.getText());
        assertEquals(activity.getString(R.string.rework), activity.btnCancel.getText());
        click(activity.btnNext);
        // After Next the same button asks for confirmation and stays off until a second drawing.
        assertEquals(activity.getString(R.string.confirm), activity.btnNext.getText());
        assertFalse(activity.btnNext.isEnabled());

        // A different shape in the confirm step shows the mismatch message and keeps Next off.
        draw(activity.mGestureView, ZIGZAG);
        assertEquals(activity.getString(R.string.gesture_information_fail_confirm), activity.tvCreateGesture.getText());
        assertFalse(activity.btnNext.isEnabled());

        // Drawing the first shape again enables Next and shows the earlier drawing in the display
        // view.
        draw(activity.mGestureView, CIRCLE);
        assertTrue(activity.btnNext.isEnabled());
        assertEquals(View.VISIBLE, activity.mGestureViewDisplay.getVisibility());
        click(activity.btnNext);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.toast_gesture_draw_success), ShadowToast.getTextOfLatestToast());
        // The first drawing is kept under "gesture_name"; the temporary entry is gone.
        assertEquals(Collections.singleton("gesture_name"), storedLibrary().getGestureEntries());
    }

    @Test
    public void cancelRedrawsAfterADrawingAndLeavesWithoutOne() {
        draw(activity.mGestureView, CIRCLE);
        // With a drawing on screen, Cancel clears it: Next goes off, the overlay takes input again
        // and the button reads Cancel once more.
        click(activity.btnCancel);
        assertFalse(activity.btnNext.isEnabled());
        assertTrue(activity.mGestureView.isEnabled());
        assertEquals(activity.getString(R.string.cancel), activity.btnCancel.getText());
        assertEquals(activity.getString(R.string.gesture_information_idle), activity.tvCreateGesture.getText());

        // A second Cancel, with nothing drawn, leaves with RESULT_CANCELED and the failure toast,
        // and nothing is saved.
        click(activity.btnCancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.register__gesture_faild), ShadowToast.getTextOfLatestToast());
        assertNull(storedLibrary().getGestures("gesture_name"));
    }

    @Test
    public void strokeEndWithoutGestureIsIgnored() {
        // A null gesture at stroke end enables nothing and stores nothing.
        activity.onGestureEnded(activity.mGestureView, null);
        assertFalse(activity.btnNext.isEnabled());
        assertTrue(storedLibrary().getGestureEntries().isEmpty());
    }
}
