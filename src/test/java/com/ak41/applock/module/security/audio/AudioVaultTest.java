/*
 * Drives the audio vault's two screens end to end under Robolectric. ActivitySelectAudio lists
 * rows that FakeMediaStore returns and hides the chosen songs into the vault folder;
 * ActivitySecurityAudio scans that folder and plays, moves out or deletes songs. Each test writes
 * real files under a temporary storage root and registers durations for vault paths with
 * ShadowMediaMetadataRetriever. It then clicks views and idles the main looper so posted work is
 * finished before it checks files, toasts, dialogs and list rows. Background tasks run inline by
 * default; queueTasks holds them so runFirstQueued and runQueued can release them one at a time,
 * and the static helpers at the end are shared with FilesVaultTest.
 */
package com.ak41.applock.module.security.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AudioAdapter;
import com.ak41.applock.utils.PrivateFileStore;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The audio vault on a storage root that ends in /storage/emulated/0, as the app expects. Tasks
 * run inline; MediaStore is a fake provider; each hidden song lasts 3:00 unless a test says.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVaultTest {
    /**
     * Temporary directory that owns everything a test writes; tearDown removes it with all its
     * contents.
     */
    private File base;
    /**
     * Storage root handed to the app, created beneath base so that its path ends in
     * storage/emulated/0.
     */
    private File root;
    /**
     * Only a path at setup time: setUp never creates it, so it exists once a test writes a song
     * there or the app hides one.
     */
    private File store;
    /** The background work queued once queueTasks is called, run by the test. */
    private final List<Runnable> queued = new ArrayList<>();

    /** MediaStore as the app queries it: every query gets the rows the test put here. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; setUp replaces it for each
         * test, and query hands back this one cursor for every URI, ignoring selection, projection
         * and sort order.
         */
        public static MatrixCursor media;

        /**
         * Returning true lets setupContentProvider register the fake.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return media; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        /**
         * Inserts, deletes and updates change nothing, so whatever the app writes through the
         * provider never alters what later queries return.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws IOException {
        // Creating a temp file and deleting it reserves a unique name, which root.mkdirs below
        // turns into a directory.
        base = File.createTempFile("vault", "x");
        base.delete();
        root = new File(base, "storage/emulated/0");
        root.mkdirs();
        store = new File(root, "Download/ExampleAppLock/.com.ak41.applock/Audios");
        // Points the app's external storage lookups at root, so every path the app builds lands
        // inside base.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Runs AsyncTask work on the calling thread, so a single idle() after a click finishes the
        // task and its main-thread callbacks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ButterKnife re-enables clicks from the main looper, which an earlier test may have reset.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Registers the fake under the authority media, which MediaStore content URIs use, so the
        // app's queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Every MediaPlayer source reports 180000 ms with no preparation delay, which is the 3:00
        // shown as the total in the player clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The rows that tests add follow these four columns.
        FakeMediaStore.media = new MatrixCursor(new String[]{"_id", "title", "_data", "duration"});
    }

    @After
    public void tearDown() {
        // Recursive removal, so no test sees files or vault contents that another test left
        // behind.
        delete(base);
    }

    @Test
    public void hideTwoSongsMovesThemIntoTheVault() throws IOException {
        File a = song(root, "Music/Old/a.mp3", 0);
        File b = song(root, "Music/b.mp3", 0);
        File c = song(root, "Podcasts/c.mp3", 0);
        FakeMediaStore.media.addRow(new Object[]{1, "b", b.getPath(), 180000});
        FakeMediaStore.media.addRow(new Object[]{2, "a", a.getPath(), 180000});
        FakeMediaStore.media.addRow(new Object[]{3, "c", c.getPath(), 180000});
        // A path outside root; with the count of 3 below, this shows that the select list leaves
        // out rows not under the storage root.
        FakeMediaStore.media.addRow(new Object[]{4, "d", "/mnt/usb/d.mp3", 180000});
        ActivitySelectAudio select = Robolectric.buildActivity(ActivitySelectAudio.class).setup().get();
        idle();
        RecyclerView list = select.findViewById(R.id.rcv_photo_security);
        assertEquals(3, list.getAdapter().getItemCount());

        // Locking with nothing selected only shows the select_emty toast and opens no confirmation
        // dialog.
        click(select, R.id.lock);
        assertEquals(string(R.string.select_emty), ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        row(list, 1).performClick();
        // The title counts selections: picking two rows gives the audio string followed by (2).
        assertEquals(string(R.string.audio) + " (2)", text(select, R.id.toolbar_title));
        click(select, R.id.lock);
        // Confirms the dialog; the hide runs inline, and idle delivers both the result toast and
        // the start of the vault screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        // Each song keeps its path relative to root inside store: root/Music/Old/a.mp3 becomes
        // store/Music/Old/a.mp3.
        assertTrue(new File(store, "Music/Old/a.mp3").exists() && new File(store, "Music/b.mp3").exists());
        assertFalse(a.exists() || b.exists());
        // The unselected song c stays where it was.
        assertTrue(c.exists());
        // Durations are registered at the new vault paths so that the vault screen's scan below
        // can read them.
        durations(180000, "Music/Old/a.mp3", "Music/b.mp3");
        Intent next = shadowOf(select).getNextStartedActivity();
        // Starts the vault with the exact intent the select screen sent.
        ActivitySecurityAudio vault = Robolectric.buildActivity(ActivitySecurityAudio.class, next).setup().get();
        idle();
        RecyclerView rows = vault.findViewById(R.id.rcv_security);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows are ordered by file name, not by folder: a.mp3 in Music/Old comes before b.mp3 in
        // Music.
        assertEquals("a.mp3", text(row(rows, 0), R.id.song_name));
        assertEquals("b.mp3", text(row(rows, 1), R.id.song_name));
    }

    @Test
    public void playPauseResumeTheSameSongAndNextWrapsAround() throws IOException {
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3", "Music/Old/a.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        // Row 1 is b.mp3, because rows are ordered by name.
        row(rows, 1).performClick();
        idle();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ctl_player).getVisibility());
        assertEquals("b.mp3", text(vault, R.id.tv_name_song));
        // The equalizer animation runs while a song plays.
        assertTrue(((AnimationDrawable) ((ImageView) vault.findViewById(R.id.iv_equalizer)).getDrawable()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The clock shows position over total as m:ss; the total of 180000 ms reads 3:00.
        assertEquals("0:01/3:00", text(vault, R.id.tv_duration));

        // The first tap pauses playback, and iv_play loses its selected state.
        click(vault, R.id.iv_play);
        assertFalse(vault.findViewById(R.id.iv_play).isSelected());
        // The scan lists Music/b.mp3 before Music/Old/a.mp3; the list and resume use title order.
        click(vault, R.id.iv_play);
        // The second tap resumes the paused song, b.mp3, and marks iv_play as selected again.
        assertTrue(vault.findViewById(R.id.iv_play).isSelected());
        assertEquals("b.mp3", text(vault, R.id.tv_name_song));
        // Next from the last row, b.mp3, wraps around to the first row, a.mp3.
        click(vault, R.id.iv_next);
        assertEquals("a.mp3", text(vault, R.id.tv_name_song));
    }

    @Test
    public void moveOutPutsTheSongBackUnderThePublicFolder() throws IOException {
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3", "Music/Old/a.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        // Chooses move out from b.mp3's row menu, then confirms.
        menu(row(rows, 1), R.id.action_move_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        // The song comes back under the public folder beside the vault, keeping its vault-relative
        // path Music/b.mp3.
        assertTrue(new File(root, "Download/ExampleAppLock/Music/b.mp3").exists());
        assertFalse(new File(store, "Music/b.mp3").exists());
        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        // The list reloads with only a.mp3 left.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void rowMenuPlaysAndShowsDetails() throws IOException {
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3", "Music/Old/a.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        // Play from the row menu loads b.mp3 into the player bar without a row tap.
        menu(row(rows, 1), R.id.action_play);
        assertEquals("b.mp3", text(vault, R.id.tv_name_song));
        menu(row(rows, 0), R.id.action_detail);
        // Fields are looked up from the detail dialog's root view.
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.tv_name_image).getRootView();
        assertEquals("a.mp3", text(detail, R.id.tv_name_image));
        // Size comes from the file length: song() writes three bytes, shown as 3 B.
        assertEquals("3 B", text(detail, R.id.tv_mess1));
    }

    @Test
    public void emptyVaultShowsTheEmptyState() {
        ActivitySecurityAudio vault = Robolectric.buildActivity(ActivitySecurityAudio.class).setup().get();
        idle();
        // With no files in store, the scan finds nothing and the empty state is shown.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_empty).getVisibility());
        // The selection-mode toggle is hidden while the vault is empty.
        assertEquals(View.GONE, vault.findViewById(R.id.iv_change).getVisibility());
        assertEquals(string(R.string.no_private_audio), text(vault, R.id.tv_content1));
    }

    @Test
    public void prevWrapsToTheLastSongAndTheClockPausesAtTheEnd() throws IOException {
        // Metadata gives 2000 ms while the shadow player still reports 180000 ms; the 0:02 total
        // below shows that the clock takes its total from the scanned duration.
        ActivitySecurityAudio vault = vaultWith(2000, "Music/b.mp3", "Music/Old/a.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);
        // Starts a.mp3, the first row.
        row(rows, 0).performClick();
        idle();
        // Prev from the first row wraps around to the last row, b.mp3.
        click(vault, R.id.iv_prev);
        assertEquals("b.mp3", text(vault, R.id.tv_name_song));

        // Four seconds run past the 2000 ms length; the clock stays at 0:01 and the play button is
        // no longer selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("0:01/0:02", text(vault, R.id.tv_duration));
        assertFalse(vault.findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void selectModeMovesOutOrDeletesSeveral() throws IOException {
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3", "Music/Old/a.mp3", "Talk/c.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);

        // iv_change puts the vault list into selection mode, where a row tap selects the row
        // instead of playing it.
        click(vault, R.id.iv_change);
        // Rows 0 and 1 are a.mp3 and b.mp3 by name; c.mp3 is not selected.
        row(rows, 0).performClick();
        row(rows, 1).performClick();
        assertEquals(string(R.string.audio) + " (2)", text(vault, R.id.toolbar_title));
        // In the vault, lock moves the selected songs back out.
        click(vault, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(new File(root, "Download/ExampleAppLock/Music/Old/a.mp3").exists());
        assertTrue(new File(root, "Download/ExampleAppLock/Music/b.mp3").exists());
        // Only c.mp3 remains after the reload.
        assertEquals(1, rows.getAdapter().getItemCount());

        click(vault, R.id.iv_change);
        // Delete with no row selected only shows the select_emty toast.
        click(vault, R.id.delete);
        assertEquals(string(R.string.select_emty), ShadowToast.getTextOfLatestToast());
        row(rows, 0).performClick();
        click(vault, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // Confirmed delete removes c.mp3 from store, and the now empty vault shows ll_empty.
        assertFalse(new File(store, "Talk/c.mp3").exists());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void hidingReportsOnlyAfterTheMovesAndRecordsThem() throws IOException {
        File b = song(root, "Music/b.mp3", 0);
        File c = song(root, "Talk/c.mp3", 0);
        // A file where the vault's folder Talk should be: hiding c fails.
        song(store, "Talk", 0);
        FakeMediaStore.media.addRow(new Object[]{1, "b", b.getPath(), 180000});
        FakeMediaStore.media.addRow(new Object[]{2, "c", c.getPath(), 180000});
        ActivitySelectAudio select = Robolectric.buildActivity(ActivitySelectAudio.class).setup().get();
        idle();
        // From here on, AsyncTask work waits in queued so each stage of the hide can be checked.
        queueTasks();
        // select_all picks both b and c.
        click(select, R.id.select_all);
        click(select, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After the first queued task, b has not moved, no toast is shown and the screen is still
        // open, so the report waits for the moves.
        runFirstQueued();
        assertTrue(b.exists() && ShadowToast.shownToastCount() == 0 && !select.isFinishing());
        // The remaining tasks do the moves: b goes into store, and c fails against the Talk file.
        runQueued();

        // One failure among the moves gives a single fail toast, not one toast per song.
        assertEquals(string(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(select.isFinishing() && new File(store, "Music/b.mp3").exists() && c.exists());
        // The lock map, keyed by vault path, records where each song came from; b's entry is kept
        // even though c failed.
        assertEquals(b.getPath(), PrivateFileStore.loadLockMap().get(new File(store, "Music/b.mp3").getPath()));
    }

    @Test
    public void moveOutReportsAndReloadsOnlyAfterTheMove() throws IOException {
        // Row 0 is Music/b.mp3, since b.mp3 sorts before c.mp3 and d.mp3.
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3", "Talk/c.mp3", "Talk/d.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);
        queueTasks();
        menu(row(rows, 0), R.id.action_move_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The move-out task is still queued, so no toast has been shown yet.
        assertNull(ShadowToast.getLatestToast());
        runQueued();
        assertEquals(string(R.string.success), ShadowToast.getTextOfLatestToast());
        // After the move and the reload, only c and d remain.
        assertEquals(2, rows.getAdapter().getItemCount());

        // A file where the public folder Talk should be: moving c or d out fails.
        new File(root, "Download/ExampleAppLock/Talk").createNewFile();
        // Row 0 is now c.mp3, whose target folder Talk is blocked by the file.
        menu(row(rows, 0), R.id.action_move_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        runQueued();
        assertEquals(string(R.string.fail), ShadowToast.getTextOfLatestToast());
        // Two toasts so far: one success and one fail.
        assertEquals(2, ShadowToast.shownToastCount());

        click(vault, R.id.iv_change);
        click(vault, R.id.select_all);
        click(vault, R.id.lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Batch move out of c and d: the first queued task adds no toast.
        runFirstQueued();
        assertEquals(2, ShadowToast.shownToastCount());
        runQueued();
        assertEquals(string(R.string.fail), ShadowToast.getTextOfLatestToast());
        // The batch adds two toasts, the latest being fail, and both songs stay listed.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void scanSkipsATopLevelSongWithoutDurationAndKeepsSameNamedSongs() throws IOException {
        // A song directly in store with duration 0, so song() registers no duration for it; the
        // count below shows the scan skips it.
        song(store, "x.mp3", 0);
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3", "Talk/b.mp3");
        RecyclerView rows = vault.findViewById(R.id.rcv_security);
        // Two files both named b.mp3, in different folders, are both listed.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("b.mp3", text(row(rows, 1), R.id.song_name));
    }

    @Test
    public void resumeGoesOnWhereThePauseStopped() throws IOException {
        ActivitySecurityAudio vault = vaultWith(180000, "Music/b.mp3");
        row(vault.findViewById(R.id.rcv_security), 0).performClick();
        idle();
        // Plays for 2500 ms of looper time, then pauses and resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        click(vault, R.id.iv_play);
        click(vault, R.id.iv_play);
        MediaPlayer player = ReflectionHelpers.getField(vault, "mediaPlayer");
        // Playback resumes at 2000 ms, where the pause stopped, not from 0.
        assertEquals(2000, player.getCurrentPosition());
    }

    @Test
    public void selectedItemsAndEqualRecordsHashAlike() {
        AudioDetail a = new AudioDetail(1, "a", "/a.mp3", 5);
        AudioDetail b = new AudioDetail(2, "b", "/b.mp3", 5);
        AudioAdapter adapter = new AudioAdapter(false);
        adapter.setItems(Arrays.asList(a, b));
        // Selection is a flag on the record itself; the adapter returns the items whose flag is
        // set.
        b.setSelected(true);
        assertEquals(Arrays.asList(b), adapter.getSelectedItems());
        // Two records that differ only in id are equal and hash alike, so the set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(a, new AudioDetail(3, "a", "/a.mp3", 5))).size());
    }

    /**
     * Replaces the inline executor from setUp, so tasks wait in queued until the test runs them;
     * the next setUp restores inline running.
     */
    private void queueTasks() {
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
    }

    /**
     * Runs the oldest task, then idles so its main-thread results land before the next one; it
     * throws if nothing is queued.
     */
    private void runFirstQueued() {
        queued.remove(0).run();
        idle();
    }

    /**
     * Also runs tasks that earlier tasks or their callbacks queue, until none are left.
     */
    private void runQueued() {
        while (!queued.isEmpty()) {
            runFirstQueued();
        }
    }

    /**
     * Writes each song into store with the given duration, then opens the vault and idles so its
     * scan and list are complete.
     */
    private ActivitySecurityAudio vaultWith(long duration, String... paths) throws IOException {
        for (String path : paths) {
            song(store, path, duration);
        }
        ActivitySecurityAudio vault = Robolectric.buildActivity(ActivitySecurityAudio.class).setup().get();
        idle();
        return vault;
    }

    /**
     * Writes a three-byte file and creates its parent folders. A positive duration is always
     * registered for the path under store, whatever dir is, so songs outside the vault are made
     * with 0.
     */
    private File song(File dir, String path, long duration) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        if (duration > 0) {
            durations(duration, path);
        }
        return file;
    }

    /**
     * Metadata is keyed by the absolute path under store, which is where the vault's scan reads
     * it.
     */
    private void durations(long duration, String... hiddenPaths) {
        for (String path : hiddenPaths) {
            ShadowMediaMetadataRetriever.addMetadata(new File(store, path).getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        }
    }

    /**
     * Opens a row's overflow menu, then passes the chosen item to the popup's click listener.
     */
    public static void menu(View row, int item) {
        row.findViewById(R.id.img_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Measures and lays out the list at 480x1600 so view holders exist for visible positions; a
     * position outside that area has no holder, and the dereference throws.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks, then idles so that posted work and dialogs from the click are finished.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs everything already due on the main looper without moving its clock forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first: children are removed before their folder, since File.delete fails on a folder
     * that is not empty; listFiles gives null for plain files.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
