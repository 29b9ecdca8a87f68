/*
 * Supplies two fixed point paths and two uses for them: replaying a path as finger touch events on
 * a GestureOverlayView, or building the same path as a Gesture to store. Tests draw one path
 * against a stored one, so a circle drawn over a stored circle is the matching case and the zigzag
 * the one that differs.
 */
package com.ak41.applock.module.gesture;

import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;

/** Draws strokes on a gesture overlay with a finger's touch events, as a user would. */
public final class Drawing {
    /**
     * Forty points on a circle of radius 100 around (150, 150); the angle steps by 2π/39, so i =
     * 39 lands back on the first point and closes the loop.
     */
    public static final float[][] CIRCLE = new float[40][];
    public static final float[][] ZIGZAG = new float[40][];

    static {
        for (int i = 0; i < 40; i++) {
            double a = 2 * Math.PI * i / 39;
            CIRCLE[i] = new float[]{(float) (150 + 100 * Math.cos(a)), (float) (150 + 100 * Math.sin(a))};
            // Four runs of ten points: f goes 0 to 0.9, x sweeps right on even runs and left on
            // odd ones across 200 px, while y climbs 5 px a point, from 50 to 245.
            float f = (i % 10) / 10f;
            ZIGZAG[i] = new float[]{50 + 200 * ((i / 10) % 2 == 0 ? f : 1 - f), 50 + i * 5};
        }
    }

    /** Touches down, moves through the points, lifts, and lets the overlay report the gesture. */
    public static void draw(GestureOverlayView view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        // One event more than points: index 0 is DOWN, the last index is UP at the final point
        // again, and every other one is MOVE, each 20 ms after the one before.
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, p[0], p[1], 0));
        }
        // Moves the looper clock a second on, so delayed work the overlay posted after the lift
        // runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The same points as a stored gesture. */
    public static Gesture gesture(float[][] points) {
        ArrayList<GesturePoint> stroke = new ArrayList<>();
        for (int i = 0; i < points.length; i++) {
            // Timestamps 20 ms apart, the same spacing draw uses.
            stroke.add(new GesturePoint(points[i][0], points[i][1], i * 20L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(stroke));
        return gesture;
    }

    private Drawing() {
    }
}
