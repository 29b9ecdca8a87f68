/*
 * Seeds the folder from VideoLoadTask.getVideoFolder with image files of set modification times
 * plus a text file, starts IntruderPhotoActivity and reads the time label of each row. It also
 * checks that the switch writes CHECK_TAKE_PHOTO and asks for the camera, and that
 * PhotoDatabaseHelper.getAllPhotos closes the cursor it reads. The list fills in the background,
 * so the first test polls the adapter, idling the main looper, until three items arrive or the
 * wait runs out.
 */
package com.ak41.applock.module.intruder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.data.PhotoDatabaseHelper;
import com.ak41.applock.media.VideoLoadTask;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The take-photo screen: the intruder pictures, newest first, and the take-photo switch. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoActivityTest {
    /**
     * One hour in milliseconds, the gap between the three picture times.
     */
    private static final long HOUR = 3600_000L;

    @Test
    public void listsIntruderPicturesNewestFirst() throws Exception {
        // The activity lists its pictures from this folder.
        File folder = VideoLoadTask.getVideoFolder(RuntimeEnvironment.getApplication());
        // Cut to whole seconds, since the labels show seconds and file times may drop
        // milliseconds; for example 12345 becomes 12000.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Written out of time order, so the shown order can only come from the times; the .txt
        // file has the newest time yet must not be listed.
        picture(folder, "old.jpg", now - 2 * HOUR);
        picture(folder, "new.png", now);
        picture(folder, "middle.jpeg", now - HOUR);
        picture(folder, "notes.txt", now);

        IntruderPhotoActivity activity = Robolectric.buildActivity(IntruderPhotoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_photo);
        // Waits up to 200 rounds of 10 ms, about two seconds, for three items, idling each round
        // so results posted to the main thread are applied.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed size lays the rows out so their children can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        // The time pattern the rows are expected to use, in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String[] shown = new String[list.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txt_time)).getText().toString();
        }
        // Newest first and exactly three rows, so the text file was left out.
        assertArrayEquals(new String[]{format.format(now), format.format(now - HOUR),
                format.format(now - 2 * HOUR)}, shown);
    }

    @Test
    public void switchTurnsPicturesOnAndOff() {
        IntruderPhotoActivity activity = Robolectric.buildActivity(IntruderPhotoActivity.class).setup().get();
        View takePhoto = activity.findViewById(R.id.sw_take_photo);

        // The first tap turns the setting on.
        takePhoto.performClick();
        assertTrue(PrefUtils.getBoolean("CHECK_TAKE_PHOTO"));
        // The unlock screens take pictures only with the camera permission, so it is asked for.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        takePhoto.performClick();
        assertFalse(PrefUtils.getBoolean("CHECK_TAKE_PHOTO"));
    }

    @Test
    public void readingThePictureAppsClosesTheCursor() {
        List<Cursor> cursors = new ArrayList<>();
        // The cursor factory records every cursor the database opens, so the test can check each
        // one was closed.
        SQLiteDatabase db = SQLiteDatabase.create((database, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        // Overriding getWritableDatabase points the helper at this in-memory database.
        PhotoDatabaseHelper helper = new PhotoDatabaseHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public SQLiteDatabase getWritableDatabase() {
                return db;
            }
        };
        // Creates the tables in the in-memory database, which then holds no rows.
        helper.onCreate(db);
        assertTrue(helper.getAllPhotos().isEmpty());
        // Exactly one query ran, and its cursor is closed after the read even though it found
        // nothing.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }

    /**
     * Writes three bytes and sets the modification time, asserting it took, so a file system that
     * cannot keep the time fails here and not in the order check.
     */
    private static void picture(File folder, String name, long time) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(file.setLastModified(time));
        assertEquals(time, file.lastModified());
    }
}
