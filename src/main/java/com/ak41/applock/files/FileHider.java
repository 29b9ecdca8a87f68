/*
 * Moves chosen document files into a private folder in the background and reports the moves once
 * the media scanner has seen them. Each file gets a free name in the safe folder and is moved
 * through SafFileUtils; on success its MediaStore files row is deleted. The old and new paths both
 * go on the scan list and into a map from new path to old path. After the scan, the map is posted
 * to the callback on the given handler.
 */
package com.ak41.applock.files;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import com.ak41.applock.LockApplication;
import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.module.security.files.FileItem;
import com.jalterio.safaccess.SafFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileHider extends AsyncTask<FileItem, Void, HashMap<String, String>> {
    private File safeDir;
    private ResultCallback<HashMap<String, String>> callback;
    /**
     * Holds two entries per moved file, old path then new path; its size is the number of scan
     * callbacks to wait for.
     */
    private ArrayList<String> scanPaths = new ArrayList<>();
    private Handler callbackHandler;
    /**
     * Counts scan completions; when it equals scanPaths.size() the callback fires. For example,
     * three moved files give six paths, and the sixth completion posts the map.
     */
    private int pendingScans;

    public FileHider(File safeDir, ResultCallback<HashMap<String, String>> callback, Handler handler) {
        this.safeDir = safeDir;
        this.callback = callback != null ? callback : result -> {
        };
        // Without a handler, one is created on the thread that builds the task, and that is where
        // the result is posted.
        callbackHandler = handler != null ? handler : new Handler();
    }

    @Override
    protected HashMap<String, String> doInBackground(FileItem... fileItems) {
        HashMap<String, String> result = new HashMap<>();
        if (fileItems == null)
            return result;
        if (fileItems.length > 0) {
            scanPaths.clear();
            ContentResolver resolver = LockApplication.getInstance().getContentResolver();
            for (FileItem item : fileItems) {
                File sourceFile = new File(item.getFile().getAbsolutePath());
                File safeFile = resolveUniqueFile(safeDir, sourceFile);
                // A failed move is skipped: no row is deleted and nothing is added to the scan
                // list or the map.
                if (SafFileUtils.moveFile(LockApplication.getInstance().getApplicationContext(), sourceFile, safeFile)) {
                    try {
                        resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{item.getFile().getAbsolutePath()});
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

    private File resolveUniqueFile(File dstDir, File srcPath) {
        String sourcePath = srcPath.getPath();
        // Suffixes add up as the loop goes: with report.pdf taken, report0.pdf is tried, then
        // report01.pdf.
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
        // The callback gets an empty map only when nothing moved. A successful run starts the
        // media scan and posts the map on the handler once every path has reported.
        if (result != null && !result.isEmpty() && !scanPaths.isEmpty())
            MediaScannerConnection.scanFile(LockApplication.getInstance(), scanPaths.toArray(new String[scanPaths.size()]), null, (p, u) -> {
                if (++pendingScans == scanPaths.size())
                    callbackHandler.post(() -> callback.onResult(result));
            });
        else
            callback.onResult(new HashMap<>());
    }
}
