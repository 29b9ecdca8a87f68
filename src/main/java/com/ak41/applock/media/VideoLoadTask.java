/*
 * Loads, in the background, a title and path for each image file in a folder. The folder path is
 * read from default shared preferences under "insta_dir" and defaults to a folder on external
 * storage. Each file's title is looked up in the MediaStore video table by path; when no row
 * matches, the title is the file name without its extension. The list goes to the callback from
 * onPostExecute, which a cancelled task never reaches.
 */
package com.ak41.applock.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ak41.applock.bean.LabelHolder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class VideoLoadTask extends AsyncTask<Void, Void, List<LabelHolder>> {

    private Context context;
    private ItemsCallback<List<LabelHolder>> callback;

    public VideoLoadTask(Context context, ItemsCallback<List<LabelHolder>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<LabelHolder> doInBackground(Void... voids) {
        List<LabelHolder> videos = new ArrayList<>();

        File folder = getVideoFolder(context);
        // Only .jpg, .png and .jpeg names are kept, compared in lower case, so "A.JPG" passes. A
        // null result, when the path is not a readable directory, gives an empty list.
        File[] files = folder.listFiles((FileFilter) file ->
                file.getPath().toLowerCase().endsWith(".jpg") || file.getPath().toLowerCase().endsWith(".png")
                        || file.getPath().toLowerCase().endsWith(".jpeg"));
        if (files != null) {
            for (File file : files) {
                if (isCancelled()) {
                    // Returns null instead of the partial list. On a cancelled task onCancelled
                    // runs instead of onPostExecute, so the callback is not called.
                    return null;
                }
                videos.add(createVideoItem(context, file.getPath()));
            }
        }

        return videos;
    }

    @Override
    protected void onPostExecute(List<LabelHolder> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onItems(result);
        }
    }

    public static File getVideoFolder(Context context) {
        // Creates the folder with any missing parents when it does not exist yet. The result of
        // mkdirs is not checked.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String path = sharedPref.getString("insta_dir",
                new File(Environment.getExternalStorageDirectory(), "/.ExampleLockApp").getAbsolutePath());
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static LabelHolder createVideoItem(Context context, String path) {
        // The path is used as a LIKE pattern, so any "%" or "_" in it act as wildcards; otherwise
        // it matches the stored path exactly.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.VideoColumns.TITLE,
                        MediaStore.Video.VideoColumns.DATA},
                MediaStore.Video.VideoColumns.DATA + " like ?",
                new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() >= 1) {
                    if (cursor.moveToFirst()) {
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        // An empty title falls back to the text between the last slash and the
                        // last dot, so "/x/clip.mp4" gives "clip".
                        if (TextUtils.isEmpty(title)) {
                            title = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                        }
                        return new LabelHolder(title, filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // query from db failed, take the title from the path
        try {
            // The retriever is opened on the path and always released. Either way the title is the
            // file name without its extension, so both branches return the same holder.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
            } finally {
                retriever.release();
            }
            return new LabelHolder(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), path);
        } catch (Exception e) {
            return new LabelHolder(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), path);
        }
    }
}
