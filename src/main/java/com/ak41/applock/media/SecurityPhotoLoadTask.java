/*
 * Builds, in the background, a list of SecurityPhoto groups from a private storage folder, one
 * group per directory that holds media. Each top-level entry of the folder is walked recursively
 * by scanFolder. A directory containing files whose decoded names are photo or video names becomes
 * a group named after the directory, with one Album per matching file. Groups build up in the
 * results field, and the callback gets an empty list when the result is null.
 */
package com.ak41.applock.media;

import android.os.AsyncTask;

import com.ak41.applock.module.security.photo.Album;
import com.ak41.applock.module.security.photo.SecurityPhoto;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.FileTypes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SecurityPhotoLoadTask extends AsyncTask<Void, Void, List<SecurityPhoto>> {

    private ResultCallback<List<SecurityPhoto>> callback;
    List<SecurityPhoto> results = new ArrayList<>();
    private boolean fromExternal;

    public SecurityPhotoLoadTask(boolean fromExternal, ResultCallback<List<SecurityPhoto>> callback) {
        this.fromExternal = fromExternal;
        this.callback = callback;
    }

    @Override
    protected List<SecurityPhoto> doInBackground(Void... voids) {

        // The root folder itself never becomes a group. Only its entries are scanned, and plain
        // files directly in it are ignored because scanFolder only handles directories.
        File folder = PrivateFileStore.getVideoOrPhotoFolder(fromExternal, "");
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Cancellation is checked only between top-level entries. A cancelled AsyncTask
                // calls onCancelled instead of onPostExecute, so the callback does not get the
                // partial list.
                if (isCancelled()) {
                    return results;
                }
                scanFolder(file);
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<SecurityPhoto> result) {
        if (callback != null) {
            callback.onResult(result == null ? Collections.emptyList() : result);
        }
    }

    public void scanFolder(File file) {
        if (file.isDirectory()) {
            SecurityPhoto securityPhoto = new SecurityPhoto();
            securityPhoto.setName(file.getName());
            // Stored names are base64 encoded, so each name is decoded before its extension is
            // tested. A name that fails to decode is left out.
            File[] files = file.listFiles((dir, name) -> {
                try {
                    if (FileTypes.isPhoto(PrefUtils.decodeBase64(name)) || FileTypes.isVideo(PrefUtils.decodeBase64(name))) {
                        return true;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return false;
            });
            ArrayList<Album> photos = new ArrayList<>();
            for (File mediaFile : files) {
                Album album = new Album();
                album.setName(file.getName());
                album.setPath(mediaFile.getAbsolutePath());
                album.setSelected(false);
                album.setDateAdded(90);
                photos.add(album);
            }
            securityPhoto.setAlbums(photos);
            // A directory with no matching files adds no group, but its subdirectories are still
            // scanned below.
            if (photos.size() > 0) {
                results.add(securityPhoto);
            }

            // This filter drops a name only when it fails to decode or decodes to something that
            // is both a photo and a video. The loop below then recurses only into directories.
            File[] children = file.listFiles((dir, name) -> {
                try {
                    if (FileTypes.isPhoto(PrefUtils.decodeBase64(name)) && FileTypes.isVideo(PrefUtils.decodeBase64(name))) {
                        return false;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            });
            for (File child : children) {
                if (child.isDirectory()) {
                    scanFolder(child);
                }
            }
        }
    }
}
