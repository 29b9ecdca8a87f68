/*
 * Checks LockDatabase against rows written with insertLockInfos: lock lookups per package, the
 * locked and unlocked lists, state changes, and the cancel check that getAllLockInfos takes. Each
 * test takes the singleton afresh, since TestLockApplication nulls its static field before every
 * test, so rows from one test do not show in the next.
 */
package com.ak41.applock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ak41.applock.bean.LockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lock rules the service and the lists read from the table. */
@RunWith(RobolectricTestRunner.class)
public class LockDatabaseTest {

    @Test
    public void lockStateDecidesWhatIsLockedAndWhichListShowsIt() {
        LockDatabase db = LockDatabase.getInstance();
        // Three rows: one locked, one unlocked, and a locked installer row.
        db.insertLockInfos(Arrays.asList(row("com.example.mail", "Mail", true),
                row("com.example.maps", "Maps", false),
                row("com.android.packageinstaller", "packageinstaller", true)));

        assertTrue(db.isPackageLocked("com.example.mail"));
        assertFalse(db.isPackageLocked("com.example.maps"));
        // A package with no row at all reads as unlocked, and getLockInfo returns null for it.
        assertFalse(db.isPackageLocked("com.example.unknown"));
        assertNull(db.getLockInfo("com.example.unknown"));
        // The installer row is locked but never listed.
        assertEquals(Arrays.asList("com.example.mail"), names(db.queryByLockState(true, null)));
        assertEquals(Arrays.asList("com.example.maps"), names(db.queryByLockState(false, null)));

        // Swapping the two states shows updateLockState writes through: both isPackageLocked and
        // the row read back by getLockInfo change.
        db.updateLockState("com.example.mail", false);
        db.updateLockState("com.example.maps", true);

        assertFalse(db.isPackageLocked("com.example.mail"));
        assertTrue(db.isPackageLocked("com.example.maps"));
        assertTrue(db.getLockInfo("com.example.maps").isLocked());
        // After the swap the locked list holds only maps; mail has left it and the installer row
        // still stays out.
        assertEquals(Arrays.asList("com.example.maps"), names(db.queryByLockState(true, null)));
    }

    @Test
    public void cancelledReadStopsEarly() {
        LockDatabase db = LockDatabase.getInstance();
        db.insertLockInfos(Arrays.asList(row("a.one", "One", false), row("a.two", "Two", false)));
        assertEquals(2, db.getAllLockInfos(null).size());
        // A check that always answers true gives an empty list even with two rows stored; null
        // means no check, so both rows come back.
        assertEquals(0, db.getAllLockInfos(() -> true).size());
    }

    /**
     * Builds a row with package, label and lock state; other LockInfo fields keep what the
     * constructor gives them.
     */
    private static LockInfo row(String pkg, String name, boolean locked) {
        LockInfo info = new LockInfo(pkg);
        info.setAppName(name);
        info.setLocked(locked);
        return info;
    }

    /**
     * Keeps the order the query returned, so list comparisons also check order.
     */
    private static List<String> names(List<LockInfo> infos) {
        List<String> names = new ArrayList<>();
        for (LockInfo info : infos) {
            names.add(info.getPackageName());
        }
        return names;
    }
}
