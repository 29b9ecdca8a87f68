/*
 * Stores per-package lock state in one SQLite table of package name, app name and lock flag,
 * reached through a lazily created singleton. Reads turn rows into LockInfo objects; each write
 * runs in its own transaction and closes the database afterward. All the query and write methods
 * are synchronized on the instance, so calls from different threads run one at a time. Errors are
 * printed and swallowed: reads return what they have (a possibly partial list, false or null) and
 * failed writes roll back.
 */
package com.ak41.applock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ak41.applock.LockApplication;
import com.ak41.applock.bean.LockInfo;

import java.util.ArrayList;
import java.util.List;

public class LockDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "packages.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "tbl_comm_lock_info";
    private static final String COLUMN_PACKAGE_NAME = "packageName";
    private static final String COLUMN_APP_NAME = "appName";
    private static final String COLUMN_IS_LOCKED = "isLocked";

    /**
     * Created on first use by getInstance and reused afterward.
     */
    private static LockDatabase instance;

    public static LockDatabase getInstance() {
        if (instance == null) {
            instance = new LockDatabase();
        }

        return instance;
    }

    private LockDatabase() {
        // Opens packages.db with the application-wide context at schema version 1; the null
        // factory selects the default cursor type.
        super(LockApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows have no key or unique constraint, so inserting the same package twice stores two
        // rows; the lock flag defaults to 0 when not given.
        String createTableSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_PACKAGE_NAME + " TEXT, " +
                COLUMN_APP_NAME + " TEXT, " +
                COLUMN_IS_LOCKED + " BIT DEFAULT (0))";
        db.execSQL(createTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized List<LockInfo> getAllLockInfos(LockDatabase.Cancellation cancellation) {
        // A null selection reads every row.
        return queryLockInfos(null, cancellation);
    }

    /**
     * selection is raw SQL with no arguments, and null means all rows. A Cancellation that reports
     * true stops the loop between rows and returns the rows already read. Any exception is printed
     * and likewise returns the list collected so far.
     */
    private synchronized List<LockInfo> queryLockInfos(String selection, LockDatabase.Cancellation cancellation) {
        List<LockInfo> lockInfoList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_NAME, null, selection, null, null, null, null);

            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if
            // a name is missing, and the catch then returns an empty list.
            int packageNameIndex = cursor.getColumnIndexOrThrow(COLUMN_PACKAGE_NAME);
            int appNameIndex = cursor.getColumnIndexOrThrow(COLUMN_APP_NAME);
            int isLockedIndex = cursor.getColumnIndexOrThrow(COLUMN_IS_LOCKED);

            while (cursor.moveToNext()) {
                // Stop early and return what was read so far
                if (cancellation != null && cancellation.isCancelled()) {
                    break;
                }

                LockInfo lockInfo = new LockInfo(cursor.getString(packageNameIndex));
                lockInfo.setAppName(cursor.getString(appNameIndex));
                // Only 1 reads as locked; 0 or any other stored value reads as unlocked.
                lockInfo.setLocked(cursor.getInt(isLockedIndex) == 1);

                // Rows whose stored app name is exactly "packageinstaller" are skipped.
                if (!cursor.getString(appNameIndex).equals("packageinstaller")) {
                    lockInfoList.add(lockInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return lockInfoList;
    }

    /**
     * All rows go in one transaction: if any insert throws, setTransactionSuccessful is never
     * reached and endTransaction rolls back every row of this call. An empty list commits nothing.
     */
    public synchronized void insertLockInfos(List<LockInfo> lockInfos) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            for (LockInfo lockInfo : lockInfos) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_PACKAGE_NAME, lockInfo.getPackageName());
                values.put(COLUMN_APP_NAME, lockInfo.getAppName());
                // The Boolean in ContentValues is bound as 1 or 0, the values readers compare
                // with.
                values.put(COLUMN_IS_LOCKED, lockInfo.isLocked());
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after every write; the next getReadableDatabase or
            // getWritableDatabase call reopens it.
            db.close();
        }
    }

    /**
     * True when at least one row matches the package name and has lock flag 1; no match, or an
     * error, gives false. The name is matched with LIKE, which in SQLite ignores ASCII case by
     * default.
     */
    public synchronized boolean isPackageLocked(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String selection = COLUMN_PACKAGE_NAME + " like ? and " + COLUMN_IS_LOCKED + " = ?";
            // The flag is passed as the text "1"; the column's numeric affinity converts it so it
            // equals the stored integer 1.
            String[] selectionArgs = new String[]{packageName, "1"};
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // moveToFirst is true only when the cursor has a row; the finally block still closes
            // the cursor on this return path.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Deletes every row of each listed package in one transaction, so a failure rolls back all
     * deletions of this call.
     */
    public synchronized void deleteLockInfos(List<LockInfo> lockInfos) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (LockInfo lockInfo : lockInfos) {
                db.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + " like ?", new String[]{lockInfo.getPackageName()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the first matching row as a LockInfo, or null when nothing matches or the query
     * fails; duplicate rows after the first are ignored.
     */
    public synchronized LockInfo getLockInfo(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String selection = COLUMN_PACKAGE_NAME + " like ?";
            String[] selectionArgs = new String[]{packageName};
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

            if (cursor.moveToFirst()) {
                LockInfo lockInfo = new LockInfo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PACKAGE_NAME)));
                lockInfo.setAppName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_APP_NAME)));
                lockInfo.setLocked(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_LOCKED)) == 1);
                return lockInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Renames every row of the package; a package with no row changes nothing and is not inserted.
     */
    public synchronized void updateAppName(String packageName, String appName) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_APP_NAME, appName);
            db.update(TABLE_NAME, values, COLUMN_PACKAGE_NAME + " like ?", new String[]{packageName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Runs the same statement as deleteLockInfo: every row for the package is removed.
     */
    public synchronized void removeLockInfo(LockInfo lockInfo) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + " like ?", new String[]{lockInfo.getPackageName()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stored as 1 or 0, the values readers compare against; as with updateAppName, a missing
     * package is not added.
     */
    public synchronized void updateLockState(String packageName, boolean isLocked) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IS_LOCKED, isLocked ? 1 : 0);
            db.update(TABLE_NAME, values, COLUMN_PACKAGE_NAME + " like ?", new String[]{packageName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The selection is built from a fixed 1 or 0, so it needs no arguments; rows go through the
     * same reading and filtering as getAllLockInfos.
     */
    public synchronized List<LockInfo> queryByLockState(boolean isLocked, LockDatabase.Cancellation cancellation) {
        String selection = COLUMN_IS_LOCKED + " = " + (isLocked ? 1 : 0);
        return queryLockInfos(selection, cancellation);
    }

    /**
     * Adds one row without checking for an existing one, so calling it for a stored package leaves
     * two rows; deletes remove both, and getLockInfo returns the first.
     */
    public synchronized void insertLockInfo(LockInfo lockInfo) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PACKAGE_NAME, lockInfo.getPackageName());
            values.put(COLUMN_APP_NAME, lockInfo.getAppName());
            values.put(COLUMN_IS_LOCKED, lockInfo.isLocked());
            db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void deleteLockInfo(LockInfo lockInfo) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            db.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + " like ?", new String[]{lockInfo.getPackageName()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Closing errors are printed so they cannot replace the result being returned from the
     * caller's finally block.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polled once per row by queryLockInfos, so a caller on another thread can stop a long read; a
     * null Cancellation means the read runs to the end.
     */
    public interface Cancellation {
        boolean isCancelled();
    }
}
