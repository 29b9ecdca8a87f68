/*
 * Fakes a phone's disk in a temporary directory and stands in for the MediaStore. addMedia writes
 * a real 4x3 PNG under ROOT and records a row for it, and query serves those rows to the app's
 * media loaders. addHidden writes files where the vault keeps hidden ones, named by the Base64 of
 * the plain name. setUp must run before each test: it clears the static rows and scanner queue,
 * resets cached library state and registers the provider. The Scanner shadow queues scan callbacks
 * until finish(), and the SdCard shadow adds a removable volume.
 */
package com.ak41.applock.module.security.photo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Device for the vault tests: an external storage laid out like a phone's
 * (".../storage/emulated/0", the form the app's path rules expect), a MediaStore provider serving
 * the media added to it, AsyncTasks run in place, and a media scanner whose callbacks the test
 * delivers (Robolectric's scanner never calls back).
 */
public class VaultFixture extends ContentProvider {
    // The name ends in a letter so that no "0/" comes before the storage root.
    private static final File BASE = new File(System.getProperty("java.io.tmpdir"), "vault" + System.nanoTime() + "x");
    /**
     * The external storage directory that setUp installs for the app.
     */
    static final File ROOT = new File(BASE, "storage/emulated/0");
    /**
     * The vault's hidden-file folder, with Photos/ and Videos/ trees below it.
     */
    static final File STORE = new File(ROOT, "Download/ExampleAppLock/.com.ak41.applock");
    /** A removable volume beside the storage root; the SdCard shadow lists it. */
    static final File SD_CARD = new File(BASE, "storage/1234-5678");
    /** {kind ("images" or "video"), path, bucket name, bucket id} */
    private static final List<String[]> ROWS = new ArrayList<>();

    static void setUp() {
        // Clears anything left by an earlier run before laying out the new root.
        delete(BASE);
        ROOT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ROOT.toPath());
        ROWS.clear();
        Scanner.PENDING.clear();
        Robolectric.setupContentProvider(VaultFixture.class, "media");
        // AsyncTasks run on the calling thread, so background loaders finish within the call that
        // started them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ButterKnife re-enables clicks from the main looper, which a previous test may have reset.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the storage root it first saw, maybe another test's.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static void tearDown() {
        idle();
        delete(BASE);
    }

    /** A media file under the storage root, listed by the MediaStore in its folder's bucket. */
    static File addMedia(boolean video, String relativePath) throws IOException {
        // The bucket is the parent folder's name. DCIM/Camera/a.jpg gives bucket "Camera" with id
        // "id-Camera", so files in one folder share a bucket.
        File file = write(new File(ROOT, relativePath));
        String bucket = file.getParentFile().getName();
        ROWS.add(new String[]{video ? "video" : "images", file.getPath(), bucket, "id-" + bucket});
        return file;
    }

    /** A hidden file as the vault stores it: Base64 name under Photos/ or Videos/. */
    static File addHidden(boolean video, String folder, String name) throws IOException {
        // For example, addHidden(false, "DCIM/Camera", "a.jpg") writes
        // STORE/Photos/DCIM/Camera/encode("a.jpg").
        return write(new File(STORE, (video ? "Videos/" : "Photos/") + folder + "/" + encode(name)));
    }

    static String encode(String name) {
        // Uses the standard Base64 alphabet with padding, applied to the UTF-8 bytes; the tests
        // use it to find hidden files by their plain names.
        return Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8));
    }

    /** A 4x3 PNG, so that both image decoders report its size. */
    static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Real PNG bytes from AWT let the bitmap decoders read the 4x3 size that the details
        // dialog reports.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB);
        try (FileOutputStream out = new FileOutputStream(file)) {
            javax.imageio.ImageIO.write(image, "png", out);
        }
        return file;
    }

    static void idle() {
        // Runs the tasks due now on the main looper, such as posted UI updates and ButterKnife's
        // click re-enabling, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor's columns follow the caller's projection in its order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : ROWS) {
            // A row matches when its kind is a path segment of the URI ("/images/" or "/video/").
            // When selection args are given, the first one must also equal the bucket id; any
            // further args are ignored.
            if (!uri.getPath().contains("/" + row[0] + "/") || (args != null && !args[0].equals(row[3]))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // _data, bucket_display_name and bucket_id come from the row; every other column
                // gets the row's index in ROWS, so each row has a distinct number.
                values[i] = projection[i].equals("_data") ? row[1]
                        : projection[i].equals("bucket_display_name") ? row[2]
                        : projection[i].equals("bucket_id") ? row[3] : ROWS.indexOf(row);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are accepted and ignored; only query serves data.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** A phone with an SD card: the app's folder on SD_CARD follows the primary one. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class SdCard extends ShadowContextImpl {
        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The first entry is the normal app folder and the second lies on SD_CARD, so the app
            // sees two volumes.
            return new File[]{getExternalFilesDir(type), new File(SD_CARD, "Android/data/com.ak41.applock/files")};
        }
    }

    /** Keeps each scan; finish() reports every path as scanned, as a device's scanner would. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Holds one runnable per scanFile call; both setUp and finish clear it.
         */
        static final List<Runnable> PENDING = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Nothing is reported at scan time; when run, the runnable calls the listener once per
            // path with a null URI.
            PENDING.add(() -> {
                for (String path : paths) {
                    callback.onScanCompleted(path, null);
                }
            });
        }

        static void finish() {
            // Idle first, so work posted by a confirm click has reached scanFile before the queue
            // is read.
            idle();
            // A copy is iterated so that callbacks which queue more scans do not disturb the loop.
            for (Runnable scan : new ArrayList<>(PENDING)) {
                scan.run();
            }
            PENDING.clear();
            // Idle again, so the screens' posted reactions to the callbacks, such as toasts and
            // finishing, have run.
            idle();
        }
    }
}
