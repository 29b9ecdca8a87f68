/*
 * Lists document files in the app's private file folder, recursing into subfolders, and delivers
 * them to a callback on the main thread. doInBackground checks the folder's top-level entries and
 * passes each one to scanDirectory; both add FileItems to the shared results field.
 */
package com.ak41.applock.files;

import android.os.AsyncTask;

import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.module.security.files.FileItem;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileScanTask extends AsyncTask<Void, Void, List<FileItem>> {
    private ResultCallback<List<FileItem>> callback;
   List<FileItem> results = new ArrayList<>();

    public FileScanTask(ResultCallback<List<FileItem>> callback) {
        this.callback = callback;
    }

    @Override
    protected List<FileItem> doInBackground(Void... voids) {
        // The folder comes from PrivateFileStore with true as its first argument; if listFiles
        // returns null, an empty list is returned.
        File PrivateFiles = PrivateFileStore.getFileOrAudioFolder(true,"");
        File items[] = PrivateFiles.listFiles();
        if (items != null && items.length > 0) {
            for (File file : items) {
                // Cancelling returns the items found so far.
                if (isCancelled())
                    return results;
                if (FileTypes.isDocumentFile(file.getName())) {
                    FileItem item = new FileItem();
                    item.setFile(file);
                    // The name is set to the last four characters, so "notes.pdf" gives ".pdf" and
                    // "sheet.xlsx" gives "xlsx".
                    item.setName(file.getName().substring(file.getName().length()-4)); //.pdf,.doc ...
                    item.setSelected(false);
                    results.add(item);
                }
                scanDirectory(file);
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<FileItem> items) {
        if (callback != null) {
            callback.onResult(items != null ? items : Collections.emptyList());
        }
    }
    /**
     * Adds the documents directly inside dir, then descends into each non-document entry that is a
     * directory; a plain file passed in adds nothing.
     */
    public void scanDirectory(File dir) {
        if (dir.isDirectory()) {
            File documents[] = dir.listFiles((parent, name) -> FileTypes.isDocumentFile(name));
            for (File file : documents) {
                FileItem item = new FileItem();
                item.setFile(file);
                item.setName(file.getName().substring(file.getName().length()-4)); //.pdf,.doc ...
                item.setSelected(false);
                results.add(item);
            }
            File items[] = dir.listFiles((parent, name) -> !FileTypes.isDocumentFile(name));
            for(File item : items) {
                if (item.isDirectory())
                    scanDirectory(item);
            }
        }
    }
}
