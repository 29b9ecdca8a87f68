/*
 * Moves media files into a destination folder in the background, giving each a new name that no
 * existing file there uses, and reports which files moved. doInBackground moves each Album path
 * with SafFileUtils, removes its MediaStore entry and builds a map from new path to old path.
 * onPostExecute then asks the media scanner to rescan both old and new paths, and hands the map to
 * the callback through the handler only after every path has been scanned. movedPaths and
 * pendingScans carry state between these two steps, and an AsyncTask runs only once, so each move
 * needs a new instance.
 */
package com.ak41.applock.media;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import com.ak41.applock.LockApplication;
import com.ak41.applock.module.security.photo.Album;
import com.ak41.applock.utils.PrefUtils;
import com.jalterio.safaccess.SafFileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoveFilesTask extends AsyncTask<Album, Void, HashMap<String, String>> {

    private File destDir;
    private boolean keepFileName;
    /**
     * Gets the source and destination path of each successful move, two entries per file. Its size
     * is the number of scan completions that onPostExecute waits for.
     */
    private ArrayList<String> movedPaths = new ArrayList<>();
    private ResultCallback<HashMap<String, String>> callback;
    private Handler handler;
    /**
     * Counts scan completions. It is reset before scanning starts and again once every path has
     * reported.
     */
    private int pendingScans;

    public MoveFilesTask(File destDir, boolean keepFileName,
                         ResultCallback<HashMap<String, String>> callback, Handler handler) {
        this.destDir = destDir;
        this.keepFileName = keepFileName;
        // A missing callback becomes a no-op and a missing handler becomes one bound to the
        // constructing thread's looper, so later code can call both without null checks.
        this.callback = callback != null ? callback : map -> {
        };
        this.handler = handler != null ? handler : new Handler();
    }

    @Override
    protected HashMap<String, String> doInBackground(Album... albums) {
        HashMap<String, String> pathMap = new HashMap<>();

        // Null or empty input yields an empty map, which onPostExecute passes on as an empty
        // result.
        if (albums == null || albums.length <= 0) {
            return pathMap;
        }

        movedPaths.clear();
        ContentResolver resolver = LockApplication.getInstance().getContentResolver();
        for (Album album : albums) {
            File src = new File(album.getPath());
            File dest = uniqueFile(destDir, src);
            boolean success = false;
            if (SafFileUtils.moveFile(LockApplication.getInstance().getApplicationContext(), src, dest)) {
                // delete
                try {
                    // The media entry of the album path is deleted. A failed delete is only logged,
                    // and the file still counts as moved.
                    resolver.delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{album.getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                success = true;
                movedPaths.add(src.getPath());
                movedPaths.add(dest.getPath());
            }
            if (success) {
                // Keyed by the new location, so the caller can map each moved file back to its
                // original path. Files whose move failed are left out.
                pathMap.put(dest.getPath(), src.getPath());
            }
        }
        return pathMap;
    }

    /**
     * With keepFileName, the whole file name goes through PrefUtils.decodeBase64. Otherwise the
     * name plus extension goes through PrefUtils.encodeBase64.
     */
    private File uniqueFile(File destFolder, File srcFile) {
        String srcPath = srcFile.getPath();
        StringBuilder fileName = null;
        String ext = "";
        String encodedName = null;
        try {
            if (keepFileName) {
                fileName = new StringBuilder(srcPath.substring(srcPath.lastIndexOf("/") + 1));
                encodedName = PrefUtils.decodeBase64("" + fileName);
            } else {
                // A name without a dot has no extension.
                int dot = srcPath.lastIndexOf(".") > srcPath.lastIndexOf("/") ? srcPath.lastIndexOf(".") : srcPath.length();
                fileName = new StringBuilder(
                        srcPath.substring(srcPath.lastIndexOf("/") + 1, dot));
                ext = srcPath.substring(dot);
                encodedName = PrefUtils.encodeBase64(fileName + ext);
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        // append a counter to the name until no file with that name exists
        int i = 0;
        // Each retry appends the next counter value to the same growing base name. Base "a"
        // becomes "a0", then "a01", then "a012", because the builder is never reset. Without
        // keepFileName the extension is added after the counter, as in "a0.jpg", before encoding.
        while (true) {
            File file = new File(destFolder, encodedName);
            if (!file.exists()) {
                return file;
            }
            fileName.append(i++);
            try {
                if (keepFileName) {
                    encodedName = PrefUtils.decodeBase64("" + fileName);
                } else {
                    encodedName = PrefUtils.encodeBase64(fileName + ext);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        // Skip if no result.
        if (result == null || result.isEmpty() || movedPaths.isEmpty()) {
            // An empty map rather than null reaches the callback, so receivers need no null check.
            callback.onResult(new HashMap<String, String>());
            return;
        }

        pendingScans = 0;
        LockApplication application = LockApplication.getInstance();
        // The completion lambda runs once per scanned path. Two moved files give four paths, and
        // the result is posted only after the fourth scan reports.
        MediaScannerConnection.scanFile(application,
                movedPaths.toArray(new String[movedPaths.size()]), null,
                (path, fileUri) -> {
                    pendingScans++;
                    if (pendingScans == movedPaths.size()) {
                        pendingScans = 0;
                        // Posting through the handler makes the callback run on the handler's
                        // thread.
                        handler.post(() -> callback.onResult(result));
                    }
        });
    }

    public void moveAlbums(List<Album> albums) {
        // Passes the list as varargs. A second call on the same instance throws, because an
        // AsyncTask may be executed only once.
        execute(albums.toArray(new Album[albums.size()]));
    }
}
