/*
 * Drives a LockPatternView with synthetic touches inside a Robolectric activity and checks the
 * listener calls, the Wrong count, clearing, taps off every cell and whether the connecting line
 * is drawn. pad builds a 300 by 300 view whose listener logs each callback into a shared list,
 * draw turns cell indexes into touches on that view, and cells builds the expected pattern with
 * the same row * 3 + column numbering.
 */
package com.ak41.applock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pattern pad: cells taken by touch, the listener's events, Wrong and clearing. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /** Drags a finger over the given cells (row * 3 + column); lifts it unless lift is false. */
    public static void draw(LockPatternView view, boolean lift, int... cells) {
        // One down time and 20 ms steps, with the lift 10 ms after the last move, make the touches
        // read as one continuous drag.
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Each touch hits a cell centre: on the 300 px pad, cell 4 gives x = 100 * 1.5 = 150
            // and y = 150, and cell 8 gives (250, 250).
            float x = w * (cells[i] % 3 + 0.5f), y = h * (cells[i] / 3 + 0.5f);
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(event);
            if (lift && i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    public static List<LockPatternView.PatternCell> cells(int... indexes) {
        List<LockPatternView.PatternCell> list = new ArrayList<>();
        for (int i : indexes) list.add(LockPatternView.PatternCell.of(i / 3, i % 3));
        return list;
    }

    private LockPatternView pad(List<String> events) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView view = new LockPatternView(activity);
        // Layout sets the 300 px size that draw divides by 3; without it the size is 0 and every
        // touch lands at the origin.
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override public void onPatternStarted() { events.add("started"); }
            @Override public void onPatternStarted(List<LockPatternView.PatternCell> pattern) { events.add("started" + pattern.size()); }
            @Override public void onPatternCellAdded() { events.add("added"); }
            @Override public void onPatternProgress(List<LockPatternView.PatternCell> pattern) { events.add("progress" + pattern.size()); }
            @Override public void onPatternComplete(List<LockPatternView.PatternCell> pattern) { events.add("complete" + pattern); }
            @Override public void onPatternCleared() { events.add("cleared"); }
            @Override public void onPatternReset() { events.add("reset"); }
            @Override public void onPatternWrongCount(int wrongCount) { events.add("wrong" + wrongCount); }
        });
        return view;
    }

    @Test
    public void eachEventReachesEveryNameThatStandsForIt() {
        List<String> events = new ArrayList<>();
        LockPatternView view = pad(events);
        draw(view, false, 0, 4);
        assertTrue(view.isPatternInProgress());
        // The first cell fires both onPatternStarted overloads before its added/progress pair, and
        // each later cell adds one more pair with the size grown by one.
        assertEquals(Arrays.asList("started", "started1", "added", "progress1", "added", "progress2"), events);

        events.clear();
        // Cell 4 is crossed twice, yet the reported pattern is 0, 4, 8, so a cell already taken is
        // not added again; the lift makes onPatternComplete the last call.
        draw(view, true, 0, 4, 8, 4);
        assertFalse(view.isPatternInProgress());
        assertEquals("complete" + cells(0, 4, 8), events.get(events.size() - 1));

        events.clear();
        view.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Two calls give wrong1 then wrong2, so the count rises with every call to Wrong, not only
        // on a change of mode.
        view.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        view.clearPattern();
        assertTrue(view.isPatternEmpty());
        assertEquals(Arrays.asList("wrong1", "wrong2", "cleared", "reset"), events);
    }

    @Test
    public void touchesBetweenCellsAddNothing() {
        List<String> events = new ArrayList<>();
        LockPatternView view = pad(events);
        long t = SystemClock.uptimeMillis();
        // (100, 100) is the corner shared by cells 0, 1, 3 and 4, 50 px from each of their centres
        // on both axes.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(view.isPatternEmpty());
        assertTrue(events.isEmpty());
    }

    /**
     * Native mode makes Robolectric really rasterize onto the bitmap, so pixel values can be read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLineBetweenCellsIsDrawnOnlyWithShowPathOn() {
        assertEquals(Color.TRANSPARENT, pixelBetweenFirstTwoCells(false));
        assertNotEquals(Color.TRANSPARENT, pixelBetweenFirstTwoCells(true));
    }

    private int pixelBetweenFirstTwoCells(boolean showPath) {
        // Written before the view is built, so the value holds whenever the view reads it.
        PrefUtils.putBoolean("lock_show_path", showPath);
        LockPatternView view = pad(new ArrayList<>());
        draw(view, false, 0, 1);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // (100, 50) is midway between the centres of cell 0 (50, 50) and cell 1 (150, 50), on the
        // line joining them; a fresh bitmap stays transparent there unless the view paints it.
        return bitmap.getPixel(100, 50);
    }
}
