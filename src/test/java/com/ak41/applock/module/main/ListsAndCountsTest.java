/*
 * Checks that the main screen follows changes made outside it: files placed in the private folders
 * appear as counts on the third tab, and package removal or install intents passed to
 * PackageUpdateReceiver update the A-Z and Locked lists. Setup makes AsyncTasks synchronous,
 * grants overlay, initialises the preferences and installs Mail and Maps before syncing, so each
 * test starts from those two apps. The receiver's onReceive is called directly with a hand-built
 * intent rather than through a broadcast.
 */
package com.ak41.applock.module.main;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.splash.NewAppInstallLocker;
import com.ak41.applock.receiver.PackageUpdateReceiver;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.PrivateFileStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.Arrays;

/** The Private tab's counts, and both app lists following removals and installs. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndCountsTest {
    /**
     * A fresh folder per test serves as external storage, so files created by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        PrefUtils.init(app);
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        syncAppList();
    }

    @Test
    public void privateTabCountsWhatIsHidden() throws Exception {
        File root = new File(storage.getRoot(), "storage/emulated/0");
        // External storage is pointed at the folder before the stores build their paths from it,
        // so the hidden files land where the counts are read.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // As the hiders store them: photos and videos under Base64 names, audio and documents
        // under their own names (documents in a Base64-named folder); each folder gets .nomedia.
        hide(PrivateFileStore.getVideoOrPhotoFolder(false, "Camera"), PrefUtils.encodeBase64("a.jpg"));
        hide(PrivateFileStore.getVideoOrPhotoFolder(false, "Camera"), PrefUtils.encodeBase64("b.png"));
        hide(PrivateFileStore.getVideoOrPhotoFolder(true, "Movies"), PrefUtils.encodeBase64("clip.mp4"));
        hide(PrivateFileStore.getFileOrAudioFolder(false, "Music"), "song.mp3");
        hide(PrivateFileStore.getFileOrAudioFolder(true, PrefUtils.encodeBase64("Documents")), "notes.pdf");

        MainActivity main = start(MainActivity.class, null);
        // Tab index 2 is the Private tab, and idling lets it count the files once it is shown.
        main.getTabLayout().getTabAt(2).select();
        idle();

        int[] ids = {R.id.tv_count_photo, R.id.tv_count_video, R.id.tv_count_music, R.id.tv_count_file};
        String[] counts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            counts[i] = ((TextView) main.findViewById(ids[i])).getText().toString();
        }
        assertEquals(Arrays.asList("2", "1", "1", "1"), Arrays.asList(counts));
    }

    @Test
    public void removedAppLeavesBothLists() {
        LockDatabase.getInstance().updateLockState("com.example.mail", true);
        LockDatabase.getInstance().updateLockState("com.example.maps", true);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView az = list(main, AppAzFragment.class);
        RecyclerView locked = list(main, AppLockedFragment.class);
        assertEquals(Arrays.asList("Mail", "Maps"), rows(locked));

        // The package is deleted from the package manager before the removal intent arrives, so
        // the installed apps agree with what the intent announces.
        shadowOf(app.getPackageManager()).deletePackage("com.example.mail");
        new PackageUpdateReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.mail")));
        idle();

        // Mail leaves A-Z and also leaves the Locked tab even though it was locked, while both
        // headers remain.
        assertEquals(Arrays.asList("Sensitive apps", "General apps", "Maps"), rows(az));
        assertEquals(Arrays.asList("Maps"), rows(locked));
    }

    @Test
    public void newAppClosedWithCancelIsListedUnlocked() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView az = list(main, AppAzFragment.class);
        RecyclerView locked = list(main, AppLockedFragment.class);

        installApp("com.example.notes", "Notes");
        new PackageUpdateReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        // The receiver starts the new-app prompt; the test builds that activity from the started
        // intent and then cancels its dialog.
        NewAppInstallLocker prompt = start(NewAppInstallLocker.class, shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_cancel));

        assertTrue(prompt.isFinishing());
        assertFalse(LockDatabase.getInstance().isPackageLocked("com.example.notes"));
        // Cancel still adds Notes to A-Z with the plain unlocked icon, and adds nothing to the
        // Locked tab.
        assertEquals(Arrays.asList("Sensitive apps", "General apps", "Mail", "Maps", "Notes"), rows(az));
        assertEquals(R.drawable.cb_lock_normal, lockIcon(az, "Notes"));
        assertEquals(Arrays.asList(), rows(locked));
    }

    /**
     * Creates an empty file; createNewFile returns false when the file already exists, which fails
     * the test.
     */
    private static void hide(File folder, String name) throws Exception {
        assertTrue(new File(folder, name).createNewFile());
    }
}
