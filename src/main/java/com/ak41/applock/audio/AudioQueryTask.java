/*
 * Lists music from the device's MediaStore on a background thread and hands the list to a listener
 * on the main thread. The query asks for the id, title, path and duration of rows flagged as
 * music. Only rows whose path contains /storage/emulated/0/ are turned into AudioDetail items.
 */
package com.ak41.applock.audio;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ak41.applock.LockApplication;
import com.ak41.applock.module.security.audio.AudioDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioQueryTask extends AsyncTask<Void, Void, List<AudioDetail>> {
    private final ResultListener listener;

    public AudioQueryTask(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<AudioDetail> doInBackground(Void... params) {
        List<AudioDetail> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            // If the query itself throws, the cursor stays null and an empty list is returned.
            cursor = LockApplication.getInstance().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DURATION
                    },
                    MediaStore.Audio.Media.IS_MUSIC + "=1",
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                if (cursor.getCount() >= 1) {
                    int androidFilesIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int androidFilesTitleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int androidFilesDataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int androidFilesDurationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    // Column indexes are looked up once before the loop. Cancelling stops reading
                    // at the next row and returns what was gathered so far.
                    while (cursor.moveToNext()) {
                        if (isCancelled())
                            break;
                        int androidFilesId = cursor.getInt(androidFilesIdColumn);
                        String title = cursor.getString(androidFilesTitleColumn);
                        String path = cursor.getString(androidFilesDataColumn);
                        long dur = cursor.getLong(androidFilesDurationColumn);

                        // Only paths containing /storage/emulated/0/ are kept, so rows with any
                        // other path are dropped.
                        if (path.contains("/storage/emulated/0/"))
                        results.add(new AudioDetail(androidFilesId, title, path, dur));
                    }
                }
            } catch (Exception e) {
                // An exception while reading ends the loop, but items added before it are still
                // returned, and finally closes the cursor either way.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<AudioDetail> result) {
        if (listener != null) {
            // A null result is replaced by an empty list, so the listener never gets null.
            listener.onResult(result != null ? result : Collections.emptyList());
        }
    }

    public interface ResultListener {
        void onResult(List<AudioDetail> audioList);
    }
}
