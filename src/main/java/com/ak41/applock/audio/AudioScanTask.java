/*
 * Builds the list of audio files kept in the app's private audio folder, with each file's
 * duration, and delivers it to a callback on the main thread. doInBackground walks the folder's
 * top-level entries, adding audio files directly and handing each entry to scanDirectory, which
 * recurses into subfolders and adds the audio files found there. Both methods add to the shared
 * results field, so everything found lands in one list. Durations come from
 * MediaMetadataRetriever, which is released after each file.
 */
package com.ak41.applock.audio;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.module.security.audio.AudioDetail;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioScanTask extends AsyncTask<Void, Void, List<AudioDetail>> {
    private ResultCallback<List<AudioDetail>> callback;
   /**
    * Shared by doInBackground and every recursive scanDirectory call, so all files found end up in
    * this one list.
    */
   List<AudioDetail> results = new ArrayList<>();

    public AudioScanTask(ResultCallback<List<AudioDetail>> callback) {
        this.callback = callback;
    }

    @Override
    protected List<AudioDetail> doInBackground(Void... voids) {
        try {
            // The folder comes from PrivateFileStore with false as its first argument; if
            // listFiles returns null, an empty list is returned.
            File PrivateFiles = PrivateFileStore.getFileOrAudioFolder(false,"");

            File items[] = PrivateFiles.listFiles();
            if (items != null && items.length > 0) {
                for (File file : items) {
                    // Cancelling returns the files found so far, without entering any further
                    // folders.
                    if (isCancelled())
                        return results;
                    if (FileTypes.isAudioFile(file.getName())) {
                        // As inside folders, a file that cannot be opened or has no duration is
                        // printed and skipped, and the scan continues.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // The duration is the retriever's millisecond string, so "185000"
                            // becomes 185000 ms.
                            long timeInmillisec = Long.parseLong(duration);
                            AudioDetail item = new AudioDetail();
                            item.setPath(file.getPath());
                            item.setSelected(false);
                            item.setTitle(file.getName());
                            item.setDuration(timeInmillisec);
                            results.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            releaseRetriever(mediaMetadataRetriever);
                        }
                    }
                    // Called for every entry; scanDirectory does nothing for plain files, so only
                    // subfolders are walked here.
                    scanDirectory(file);
                }
            }
            return results;
        } catch (Throwable thrown) {
            // Any throwable from the walk is rethrown as it is, so it surfaces from the task
            // instead of being swallowed.
            throw sneakyThrow(thrown);
        }
    }
    @Override
    protected void onPostExecute(List<AudioDetail> items) {
        if (callback != null) {
            // A null list is replaced by an empty one, so the callback never gets null.
            callback.onResult(items != null ? items : Collections.emptyList());
        }
    }
    /**
     * Adds every audio file directly inside dir, then recurses into subfolders; a plain file
     * passed in adds nothing. This walk does not check for cancellation.
     */
    public void scanDirectory(File dir) {
        if (dir.isDirectory()) {
            File audioFiles[] = dir.listFiles((parent, name) -> FileTypes.isAudioFile(name));
            for (File file : audioFiles) {
                //Get duration
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                    String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInmillisec = Long.parseLong(duration);

                    //Set item
                    AudioDetail item = new AudioDetail();
                    item.setPath(file.getPath());
                    item.setSelected(false);
                    item.setTitle(file.getName());
                    item.setDuration(timeInmillisec);
                    results.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    releaseRetriever(mediaMetadataRetriever);
                }
            }
            // This second listing takes only names that fail the audio check, and of those only
            // directories are descended into.
            File items[] = dir.listFiles((parent, name) -> !FileTypes.isAudioFile(name));
            for(File item : items) {
                if (item.isDirectory())
                    scanDirectory(item);
            }
        }
    }

    // Runs after every file, read or skipped, so no native retriever is left open
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows any throwable unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
