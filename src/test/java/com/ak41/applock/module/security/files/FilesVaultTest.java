/*
 * Covers the document vault. ActivitySelectorFiles lists documents that FakeMediaStore returns and
 * hides chosen ones into store; ActivitySecurityFiles lists, opens, moves out and deletes them;
 * DocumentScanTask walks folders. The tests reuse AudioVaultTest's helpers and fake provider,
 * write documents of chosen sizes, and click through dialogs while the main looper is idled. Where
 * order matters, the AsyncTask executor is swapped for a list and step releases one batch at a
 * time. The Scanner shadow answers MediaScannerConnection at once, so work that waits on scans
 * completes within the same step.
 */
package com.ak41.applock.module.security.files;

import static com.ak41.applock.module.security.audio.AudioVaultTest.click;
import static com.ak41.applock.module.security.audio.AudioVaultTest.delete;
import static com.ak41.applock.module.security.audio.AudioVaultTest.idle;
import static com.ak41.applock.module.security.audio.AudioVaultTest.menu;
import static com.ak41.applock.module.security.audio.AudioVaultTest.row;
import static com.ak41.applock.module.security.audio.AudioVaultTest.string;
import static com.ak41.applock.module.security.audio.AudioVaultTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.files.DocumentScanTask;
import com.ak41.applock.utils.InterstitialAdManager;
import com.ak41.applock.utils.PrivateFileStore;
import com.google.android.gms.ads.InterstitialAd;

import butterknife.internal.DebouncingOnClickListener;
import com.ak41.applock.module.security.audio.AudioVaultTest.FakeMediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The files vault. The storage root has three levels, like /storage/emulated/0, so that a
 * document at its top is hidden into Files/ itself. Folder names are Base64: Docs = RG9jcw==,
 * Work = V29yaw==.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilesVaultTest.Scanner.class)
public class FilesVaultTest {
    /**
     * Temporary directory for all test files; tearDown removes it.
     */
    private File base;
    /**
     * Storage root, a folder named 0 beneath base.
     */
    private File root;
    private File store;
    /**
     * Move-out target: a document stored under RG9jcw== comes back under Docs here, and one at the
     * top of store comes back at the top.
     */
    private File outside;

    @Before
    public void setUp() throws IOException {
        base = File.createTempFile("vault", "x");
        base.delete();
        root = new File(base, "0");
        root.mkdirs();
        store = new File(root, "Download/ExampleAppLock/.com.ak41.applock/Files");
        outside = new File(root, "Download/ExampleAppLock");
        // Every storage path the app builds falls under root.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Runs background work inline unless a test swaps the executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ButterKnife re-enables clicks from the main looper, which an earlier test may have reset.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps each authority's roots for good; an earlier test's root is dropped.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        // Removes everything the test wrote, including store.
        delete(base);
    }

    @Test
    public void hideDocumentsButNotAnEmptyOne() throws IOException {
        File c = doc(root, "c.pdf", 3);
        File a = doc(root, "Docs/a.pdf", 3);
        File b = doc(root, "Work/b.docx", 3);
        // Zero bytes: the provider returns it, but it is left out of the list, so the count below
        // is 3.
        File empty = doc(root, "Docs/empty.txt", 0);
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The cursor offers only the _data column, one path per row.
        MatrixCursor media = FakeMediaStore.media = new MatrixCursor(new String[]{"_data"});
        for (File file : new File[]{c, a, b, empty}) {
            media.addRow(new Object[]{file.getPath()});
        }
        ActivitySelectorFiles select = Robolectric.buildActivity(ActivitySelectorFiles.class).setup().get();
        idle();
        RecyclerView list = select.findViewById(R.id.rcv_photo_security);
        assertEquals(3, list.getAdapter().getItemCount());
        click(select, R.id.select_all);
        click(select, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        // c.pdf at the top of root goes straight into store, while a and b go into folders named
        // by the Base64 forms of Docs and Work.
        assertTrue(new File(store, "c.pdf").exists() && new File(store, "RG9jcw==/a.pdf").exists()
                && new File(store, "V29yaw==/b.docx").exists());
        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(empty.exists());
        Intent next = shadowOf(select).getNextStartedActivity();
        ActivitySecurityFiles vault = Robolectric.buildActivity(ActivitySecurityFiles.class, next).setup().get();
        idle();
        RecyclerView rows = vault.findViewById(R.id.rcv_security);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("a.pdf", text(row(rows, 0), R.id.song_name));
        // The subtitle shows the size: three bytes read as 3 B.
        assertEquals("3 B", text(row(rows, 0), R.id.song_artist_and_duration));
    }

    @Test
    public void hidingReportsOnceTheFilesHaveMovedAndRecordsWhereTheyCameFrom() throws IOException {
        File a = doc(root, "Docs/a.pdf", 3);
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        FakeMediaStore.media = new MatrixCursor(new String[]{"_data"});
        FakeMediaStore.media.addRow(new Object[]{a.getPath()});
        List<Runnable> background = new ArrayList<>();
        // Tasks are held from before the screen is built, so even the first load waits for step.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivitySelectorFiles select = Robolectric.buildActivity(ActivitySelectorFiles.class).setup().get();
        // Runs the first load.
        step(background);
        click(select, R.id.select_all);
        click(select, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // This step runs the work queued by the confirmation, yet a is still in place and nothing
        // is reported or started.
        step(background);
        assertTrue(a.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        // The next batch moves a; only after that come the toast, the vault screen and the lock
        // map entry.
        step(background);
        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivitySecurityFiles.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getPath(), PrivateFileStore.loadLockMap().get(new File(store, "RG9jcw==/a.pdf").getPath()));
    }

    @Test
    public void aBatchMoveOutReportsAndReloadsOnceTheRestoresAreDone() throws IOException {
        ActivitySecurityFiles vault = vaultWith("RG9jcw==/a.pdf", "c.pdf");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);
        List<Runnable> background = new ArrayList<>();
        // From here on, tasks are held until step runs them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        click(vault, R.id.iv_change);
        row(rows, 0).performClick();
        row(rows, 1).performClick();
        click(vault, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The first batch after confirming shows no toast.
        step(background);
        assertNull(ShadowToast.getTextOfLatestToast());

        step(background);
        // The second batch restores both documents and shows the success toast.
        assertTrue(new File(outside, "Docs/a.pdf").exists() && new File(outside, "c.pdf").exists());
        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        // The reload comes as a third batch, so the list empties only then.
        step(background);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void leavingDuringTheLoadingDialogClosesItAndShowsNoAd() throws IOException {
        int[] shown = {0};
        // Replaces the ad manager's ad with one that always reports loaded and counts show calls.
        ReflectionHelpers.setField(InterstitialAdManager.getInstance(), "interstitialAd",
                new InterstitialAd(RuntimeEnvironment.getApplication()) {
                    @Override
                    public boolean isLoaded() {
                        return true;
                    }

                    @Override
                    public void show() {
                        shown[0]++;
                    }
                });
        // One hidden document, so the vault has something to load.
        doc(store, "c.pdf", 3);
        ActivityController<ActivitySecurityFiles> controller = Robolectric.buildActivity(ActivitySecurityFiles.class).setup();
        idle();
        // After setup and idle, the loading dialog is still showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        controller.get().finish();
        // The activity is finished and torn down while the dialog is up.
        controller.pause().stop().destroy();
        // Runs work posted up to two seconds ahead; afterwards the dialog is closed and show was
        // never called.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        assertEquals(0, shown[0]);
    }

    @Test
    public void theWalkSkipsAFolderItCannotRead() {
        // listFiles returns null, as it does for a folder that cannot be read.
        File locked = new File(root, "Locked") {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        locked.mkdirs();
        // The test passes when scanFile returns without throwing on the null listing.
        new DocumentScanTask(null, RuntimeEnvironment.getApplication()).scanFile(locked);
    }

    @Test
    public void openADocumentThroughTheFileProvider() throws IOException {
        ActivitySecurityFiles vault = vaultWith("RG9jcw==/a.pdf");
        // Outside selection mode, a row tap opens the document.
        row(vault.findViewById(R.id.rcv_security), 0).performClick();

        Intent view = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The document is served as a content URI whose authority is the app's package and whose
        // last segment is the file name, with read permission granted.
        assertEquals("com.ak41.applock", view.getData().getAuthority());
        assertEquals("a.pdf", view.getData().getLastPathSegment());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void moveOutTheRootAndAFolderDocumentThenDeleteTheThird() throws IOException {
        ActivitySecurityFiles vault = vaultWith("RG9jcw==/a.pdf", "V29yaw==/b.docx", "c.pdf");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        click(vault, R.id.iv_change);
        row(rows, 0).performClick();
        // Rows 0 and 2 are a.pdf and c.pdf by name: one inside a folder and one at the top.
        row(rows, 2).performClick();
        click(vault, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(outside, "Docs/a.pdf").exists() && new File(outside, "c.pdf").exists());
        // Only b.docx remains.
        assertEquals(1, rows.getAdapter().getItemCount());

        // Deletes b.docx, the one remaining row, from its menu.
        menu(row(rows, 0), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(new File(store, "V29yaw==/b.docx").exists());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void aRowMenuDeleteLeavesTheListOutOfSelectionMode() throws IOException {
        ActivitySecurityFiles vault = vaultWith("c.pdf", "RG9jcw==/a.pdf");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        // Row 0 is a.pdf by name.
        menu(row(rows, 0), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The remaining row shows its menu button and no checkbox, so the list is not in selection
        // mode.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.img_more).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.img_checkbox).getVisibility());
        click(vault, R.id.iv_change);
        // Only iv_change brings the checkboxes back.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.img_checkbox).getVisibility());
    }

    @Test
    public void aDocumentFromTheStorageRootMovesOutToThePublicRoot() throws IOException {
        ActivitySecurityFiles vault = vaultWith("c.pdf", "RG9jcw==/a.pdf");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        // Row 1 is c.pdf, stored at the top of store; it moves to the top of outside.
        menu(row(rows, 1), R.id.action_move_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(new File(outside, "c.pdf").exists());
        assertEquals(1, rows.getAdapter().getItemCount());
        // Row 0 is now a.pdf, which returns under Docs.
        menu(row(rows, 0), R.id.action_move_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(new File(outside, "Docs/a.pdf").exists());
    }

    @Test
    public void emptyVaultAndNothingSelected() {
        ActivitySecurityFiles vault = Robolectric.buildActivity(ActivitySecurityFiles.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(string(R.string.no_private_file), text(vault, R.id.tv_content1));
        // Lock with nothing selected, on an empty list, only shows a toast.
        click(vault, R.id.lock);
        assertEquals(string(R.string.select_emty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes three-byte documents into store, then opens the vault and idles.
     */
    private ActivitySecurityFiles vaultWith(String... hidden) throws IOException {
        for (String path : hidden) {
            doc(store, path, 3);
        }
        ActivitySecurityFiles vault = Robolectric.buildActivity(ActivitySecurityFiles.class).setup().get();
        idle();
        return vault;
    }

    /** Runs the background work queued so far, then the main looper. */
    private static void step(List<Runnable> background) {
        // Copies the queue and clears it first, so work queued while these tasks run waits for the
        // next step.
        List<Runnable> queued = new ArrayList<>(background);
        background.clear();
        queued.forEach(Runnable::run);
        idle();
    }

    /** The scanner reports every path at once, as a device's scanner does in time. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Calls back synchronously on the caller's thread for every path, passing a null URI.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, null);
            }
        }
    }

    /**
     * Writes size zero bytes; a size of 0 gives the empty document that the select list leaves
     * out.
     */
    private File doc(File dir, String path, int size) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
