/*
 * Checks the storage-access flow: a file on primary storage completes at once with no prompt and
 * is moved, a move into missing folders fails and keeps the source, and on the SafAccess prompt OK
 * still reaches the static callback after re-creation while Cancel closes it without completing.
 */
package com.jalterio.safaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SafAccessTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An array lets the anonymous callback bump a count; JUnit makes a new instance per test, so
     * it starts at 0.
     */
    private final int[] completed = {0};
    private final SafCallback callback = new SafCallbackAdapter() {
        @Override
        public void onComplete() {
            completed[0]++;
        }
    };

    @Test
    public void primaryStorageCompletesAtOnceAndMovesTheFile() throws Exception {
        // Making the temporary root the external storage puts src and dest on primary storage, the
        // case expected to need no prompt.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        File src = tmp.newFile("a.jpg");
        Files.write(src.toPath(), "photo".getBytes());
        File dest = new File(tmp.newFolder("Photos"), "YS5qcGc=");

        SafAccess.ensureAccess(app, callback, dest, src);

        assertEquals(1, completed[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SafFileUtils.moveFile(app, src, dest));
        assertFalse(src.exists());
        assertEquals("photo", new String(Files.readAllBytes(dest.toPath())));
    }

    @Test
    public void aMoveIntoAMissingFolderFailsAndKeepsTheSource() throws Exception {
        // A Base64 name holding "/" points into such a folder.
        File src = tmp.newFile("a.jpg");

        // Only a.jpg exists under the root, so both folders on the target path are missing.
        assertFalse(SafFileUtils.moveFile(app, src, new File(tmp.getRoot(), "Photos/Pz4/LnBuZw==")));
        assertTrue(src.exists());
    }

    @Test
    public void okAfterARotationStillReachesTheCallback() {
        int[] prepared = {0};
        // A static field outlives the activity that recreate() destroys, so the rebuilt prompt
        // still finds this callback.
        SafAccess.callback = new SafCallbackAdapter() {
            @Override
            public void onPrepare() {
                prepared[0]++;
            }

            @Override
            public void onComplete() {
            }
        };
        ActivityController<SafAccess> controller = Robolectric.buildActivity(SafAccess.class,
                new Intent().putExtra("extra_file", "/mnt/sdcard1/a.jpg")).setup();

        // recreate() rebuilds the prompt as a rotation would; the click goes to the new instance
        // returned by get().
        controller.recreate().get().findViewById(SafResourceIds.btn_ok).performClick();

        assertEquals(1, prepared[0]);
    }

    @Test
    public void cancelOnThePromptClosesItWithoutCompleting() {
        SafAccess.callback = callback;
        Activity prompt = Robolectric.buildActivity(SafAccess.class,
                new Intent().putExtra("extra_file", "/mnt/sdcard1/a.jpg")).setup().get();

        prompt.findViewById(SafResourceIds.btn_cancel).performClick();

        assertTrue(prompt.isFinishing());
        assertEquals(0, completed[0]);
    }
}
