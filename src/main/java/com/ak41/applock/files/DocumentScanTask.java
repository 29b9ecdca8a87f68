/*
 * Finds document files on shared storage and passes them to a callback on the main thread. On
 * Android versions above Q it asks MediaStore for rows typed as documents; on older versions it
 * walks external storage recursively. Either way, a file is kept only if the last four characters
 * of its name are one of the listed extensions and its length is not zero. It is then wrapped in a
 * FileItem with those four characters.
 */
package com.ak41.applock.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ak41.applock.media.ItemsCallback;
import com.ak41.applock.module.security.files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentScanTask extends AsyncTask<Void, Void, List<FileItem>> {
    /**
     * Matching takes the last four characters of a name, so the dotless entries are what match
     * five-letter extensions: "report.docx" ends in "docx", and "memo.doc" ends in ".doc".
     */
    private String[] extensions = {".doc", ".txt", ".xls", "docx", "xlsx", ".pdf"};
    List<FileItem> results = new ArrayList<>();
    private ItemsCallback<List<FileItem>> callback;
    private Context context;

    public DocumentScanTask(ItemsCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected List<FileItem> doInBackground(Void... voids) {
        // Above Q the storage walk is not run; the MediaStore query alone fills results.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            queryMediaStore();
        } else {
            // A folder the app cannot read lists as null, here and in scanFile, and is skipped.
            File items[] = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
            for (File item : items != null ? items : new File[0]) {
                scanFile(item);
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<FileItem> items) {
        if (callback != null) {
            callback.onItems(items);
        }
    }

    public void scanFile(File file) {
        // A folder named by a dot plus the app's package name is skipped along with everything
        // below it. Child folders recurse, and plain files are checked here.
        if (file.isDirectory() && !file.getName().equals("." + context.getPackageName())) {
            File[] listing = file.listFiles();
            for (File child : listing != null ? listing : new File[0]) {
                if (child.isDirectory()) {
                    scanFile(child);
                } else {
                    // Names of four characters or fewer are skipped, since the four-character tail
                    // would be the whole name.
                    if (child.getName().length() > 4) {
                        final String checkdotExtention = child.getName().substring(child.getName().length() - 4);
                        if (Arrays.asList(extensions).contains(checkdotExtention)) {
                            if (child.length() != 0)
                                results.add(new FileItem(child, checkdotExtention));
                        }
                    }
                }
            }
        } else {
            // A plain file passed in directly, such as a top-level entry of storage, is checked by
            // the same rule.
            int lenght = file.getName().length();
            if (lenght > 4) {
                final String checkdotExtention = file.getName().substring(lenght - 4);
                if (Arrays.asList(extensions).contains(checkdotExtention)) {
                    if (file.length() != 0)
                        results.add(new FileItem(file, checkdotExtention));
                }
            }
        }
    }

    private void queryMediaStore() {
        Uri external = MediaStore.Files.getContentUri("external");
        // The selection is built as text comparing the media type column with the document
        // constant, so no arguments are passed.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "= " + MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT + " ";
        String[] selectionArgs = null;
        Cursor c = context.getContentResolver().query(external,
                null,
                selection,
                selectionArgs,
                null);

        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                String data = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                // data is the file's path; its last four characters are matched against extensions
                // just as in the walk.
                String checkdotExtention = data.substring(data.length() - 4);
                Log.e("hnv232323", "queryFiles: " + data);
                if (Arrays.asList(extensions).contains(checkdotExtention)) {
                    // Empty files are left out, as in the walk.
                    if (new File(data).length() != 0) {
                        File file = new File(data);
                        results.add(new FileItem(file, checkdotExtention));
                    }
                }
            }
            c.close();
        }
    }
}
