/*
 * Drives MoveFilesTask directly: doInBackground on the test thread for the naming rules of hiding
 * and unhiding, and moveAlbums with an inline executor for what reaches the result consumer.
 * Hiding stores a file under the Base64 text of its name, unhiding turns that text back into the
 * plain name, and a source that does not move is left out of the returned map from new path to old
 * path.
 */
package com.ak41.applock.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ak41.applock.module.security.photo.Album;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveFilesTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Standard Base64 of the UTF-8 bytes, the form the tests expect for hidden names.
     */
    private static String encode(String name) {
        return Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void hidingEncodesTheNameAddingDigitsOnAClashAndSkipsWhatDoesNotMove() throws Exception {
        File dest = tmp.newFolder("Photos");
        // With IMG.jpg and IMG0.jpg both taken in encoded form, hiding IMG.jpg skips two names and
        // lands on IMG01.jpg.
        new File(dest, encode("IMG.jpg")).createNewFile();
        new File(dest, encode("IMG0.jpg")).createNewFile();
        File src = tmp.newFile("IMG.jpg");
        // Never created, so its album cannot move and must be absent from the result.
        File missing = new File(tmp.getRoot(), "gone.jpg");

        // The third argument is the result consumer and the fourth is not needed here, so both are
        // null.
        HashMap<String, String> moved = new MoveFilesTask(dest, false, null, null)
                .doInBackground(new Album(src.getPath()), new Album(missing.getPath()));

        File target = new File(dest, encode("IMG01.jpg"));
        // One entry, keyed by the new path with the old path as value; the nonexistent file added
        // nothing.
        assertEquals(Collections.singletonMap(target.getPath(), src.getPath()), moved);
        assertTrue(target.isFile());
        // The source is gone, so the file was moved and not copied.
        assertFalse(src.exists());
    }

    @Test
    public void hidingANameWithoutExtensionEncodesTheWholeName() throws Exception {
        File dest = tmp.newFolder("Photos");
        // The dot sits in the folder name and not in the file name, so the whole name IMG is
        // expected to be encoded.
        File src = new File(tmp.newFolder("my.album"), "IMG");
        src.createNewFile();

        new MoveFilesTask(dest, false, null, null).doInBackground(new Album(src.getPath()));

        assertTrue(new File(dest, encode("IMG")).isFile());
    }

    @Test
    public void unhidingDecodesTheName() throws Exception {
        File dest = tmp.newFolder("DCIM");
        File src = tmp.newFile(encode("trip photo.png"));

        // The true flag selects unhiding, which writes the readable name into dest.
        new MoveFilesTask(dest, true, null, null).doInBackground(new Album(src.getPath()));

        assertTrue(new File(dest, "trip photo.png").isFile());
    }

    @Test
    public void whenNothingMovesTheEmptyResultArrivesWithoutAScan() {
        // Runs the background part at once on this thread, leaving only the main-thread delivery
        // queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<HashMap<String, String>> results = new ArrayList<>();

        new MoveFilesTask(tmp.getRoot(), false, results::add, null)
                .moveAlbums(Collections.singletonList(new Album(new File(tmp.getRoot(), "none.jpg").getPath())));
        // Idling delivers the result posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // An empty map still arrives exactly once, and no media scan is asked for because no path
        // moved.
        assertEquals(Collections.singletonList(new HashMap<String, String>()), results);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
