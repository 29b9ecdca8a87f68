/*
 * Tests of PasscodeStore and GestureStore, the singletons that save, check and delete the PIN and
 * the unlock pattern, run with Robolectric. Each test puts one store through an empty, save,
 * verify, overwrite or delete cycle via getInstance. It checks that only the exact saved secret
 * verifies, and that nothing verifies when no secret is stored.
 */
package com.ak41.applock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ak41.applock.widget.LockPatternView.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The stored PIN and pattern that the unlock screens check against. */
@RunWith(RobolectricTestRunner.class)
public class SecretStoreTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void passcodeVerifiesOnlyTheSavedPin() {
        PasscodeStore store = PasscodeStore.getInstance(app);
        assertFalse(store.hasPasscode());
        // With nothing saved, verify returns false rather than accepting any input.
        assertFalse(store.verifyPasscode("1234"));

        store.savePasscode("1234");
        assertTrue(store.hasPasscode());
        assertEquals(4, store.getPasscodeLength());
        assertTrue(store.verifyPasscode("1234"));
        assertFalse(store.verifyPasscode("1111"));
        // A longer entry starting with the saved PIN fails, so the check is not a prefix match.
        assertFalse(store.verifyPasscode("12345"));

        // A new save replaces the old PIN, and the length follows it from 4 to 6.
        store.savePasscode("246810");
        assertEquals(6, store.getPasscodeLength());
        assertFalse(store.verifyPasscode("1234"));
        assertTrue(store.verifyPasscode("246810"));

        store.deletePasscode();
        assertFalse(store.hasPasscode());
        assertFalse(store.verifyPasscode("246810"));
    }

    @Test
    public void gestureVerifiesOnlyTheSavedPattern() {
        GestureStore store = GestureStore.getInstance(app);
        List<PatternCell> ell = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 0),
                PatternCell.of(2, 0), PatternCell.of(2, 1));
        assertFalse(store.verifyGesture(ell));

        store.saveGesture(ell);
        assertTrue(store.hasGesture());
        assertTrue(store.verifyGesture(ell));
        // The string form (as a pattern is passed around) reads back to the same pattern.
        assertTrue(store.verifyGesture(GestureStore.stringToPattern(GestureStore.patternToString(ell))));
        // The same cells in reverse order fail, so the order counts and not just the set of cells.
        List<PatternCell> reversed = Arrays.asList(ell.get(3), ell.get(2), ell.get(1), ell.get(0));
        assertFalse(store.verifyGesture(reversed));
        // A prefix of the saved pattern and an empty list both fail.
        assertFalse(store.verifyGesture(ell.subList(0, 3)));
        assertFalse(store.verifyGesture(Collections.emptyList()));

        store.deleteGesture();
        assertFalse(store.hasGesture());
        assertFalse(store.verifyGesture(ell));
    }
}
