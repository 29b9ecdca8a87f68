/*
 * Before the real start runs, nulls a fixed list of static fields through reflection and reopens
 * ButterKnife's click gate, so each test's application builds its shared objects from nothing.
 */
package com.ak41.applock;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric starts this in place of LockApplication (its "Test" naming rule). A device starts
 * the application once; Robolectric starts one for every test in the same class loader, so the
 * singletons that the app builds on its first start are dropped first.
 */
public class TestLockApplication extends LockApplication {
    /**
     * Each row is a class name followed by one or more of its static field names; PasscodeStore
     * and GestureStore name two fields each, and both are cleared.
     */
    private static final String[][] SINGLETONS = {
            {"com.ak41.applock.utils.PrefUtils", "preferences"},
            {"com.ak41.applock.database.LockDatabase", "instance"},
            {"com.ak41.applock.utils.PasscodeStore", "instance", "passcodeFile"},
            {"com.ak41.applock.utils.GestureStore", "instance", "gestureFile"},
            {"com.ak41.applock.utils.ToastUtils", "toast"},
            {"com.ak41.applock.utils.BannerAdHelper", "instance"},
            {"com.ak41.applock.utils.InterstitialAdManager", "instance"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            // Index 0 holds the class name, so field names start at index 1.
            for (int i = 1; i < singleton.length; i++) {
                try {
                    Field field = Class.forName(singleton[0]).getDeclaredField(singleton[i]);
                    field.setAccessible(true);
                    // A null target writes the static field itself, setting it back to null.
                    field.set(null, null);
                } catch (ReflectiveOperationException e) {
                    // A class or field that cannot be found stops the run at once instead of
                    // leaving a stale value from an earlier test.
                    throw new AssertionError(e);
                }
            }
        }
        // ButterKnife turns clicks off until a task it queues runs; Robolectric drops that task
        // when a test ends.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The parent start comes last, after the clearing, so whatever it sets up lands on empty
        // fields.
        super.onCreate();
    }
}
