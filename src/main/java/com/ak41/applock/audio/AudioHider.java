/*
 * Moves chosen audio files into a private folder on a background thread and reports where each one
 * went. For each item, a free target name is picked in the safe folder and the file is moved
 * through SafFileUtils. On success its MediaStore audio row is deleted and both the old and new
 * paths are queued for a media scan. The result map, keyed by new path with the old path as value,
 * reaches the callback on the main thread after the scan has been started.
 */
package com.ak41.applock.audio;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import com.ak41.applock.LockApplication;
import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.module.security.audio.AudioDetail;
import com.jalterio.safaccess.SafFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioHider extends AsyncTask<AudioDetail, Void, HashMap<String, String>> {
    private File safeDir;
    private ResultCallback<HashMap<String, String>> callback;
    /**
     * Filled in doInBackground and read in onPostExecute; it is cleared at the start of each run
     * so only this run's paths get scanned.
     */
    private ArrayList<String> scanPaths = new ArrayList<>();

    public AudioHider(File safeDir, ResultCallback<HashMap<String, String>> callback, Handler handler) {
        this.safeDir = safeDir;
        // A null callback becomes a no-op, so onPostExecute can call it without a check.
        this.callback = callback != null ? callback : result -> {
        };
        Handler callbackHandler = handler != null ? handler : new Handler();
    }

    @Override
    protected HashMap<String, String> doInBackground(AudioDetail... audioItems) {
        HashMap<String, String> result = new HashMap<>();
        if (audioItems == null)
            return result;
        if (audioItems.length > 0) {
            scanPaths.clear();
            ContentResolver resolver = LockApplication.getInstance().getContentResolver();
            for (AudioDetail item : audioItems) {
                File sourceFile = new File(item.getPath());
                File safeFile = resolveUniqueFile(safeDir, sourceFile);
                // A failed move leaves the item out of the map and out of the scan list, and the
                // loop goes on to the next item.
                if (SafFileUtils.moveFile(LockApplication.getInstance().getApplicationContext(), sourceFile, safeFile)) {
                    try {
                        // A failure to delete the MediaStore row is only printed; the move still
                        // counts.
                        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{item.getPath()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scanPaths.add(sourceFile.getPath());
                    scanPaths.add(safeFile.getPath());
                    result.put(safeFile.getPath(), sourceFile.getPath());
                }
            }
        }
        return result;
    }

    /**
     * Keeps the base name and extension and appends the running index until no file exists there,
     * so the suffixes add up: if song.mp3 and song0.mp3 are taken, song01.mp3 is returned.
     */
    private File resolveUniqueFile(File dstDir, File srcPath) {
        String sourcePath = srcPath.getPath();
        StringBuilder simpleName = new StringBuilder(sourcePath.substring(sourcePath.lastIndexOf("/") + 1, sourcePath.lastIndexOf(".")));
        String ext = sourcePath.substring(sourcePath.lastIndexOf("."));
        int index = 0;
        while (true) {
            File f = new File(dstDir, simpleName + ext);
            if (!f.exists())
                return f;
            simpleName.append(index);
            index++;
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        // With at least one move, the media scan starts. The callback then gets the map, which is
        // empty when nothing moved.
        if (result != null && !result.isEmpty() && !scanPaths.isEmpty())
            MediaScannerConnection.scanFile(LockApplication.getInstance(), scanPaths.toArray(new String[scanPaths.size()]), null, (p, u) -> {
            });
        callback.onResult(result);
    }
}
