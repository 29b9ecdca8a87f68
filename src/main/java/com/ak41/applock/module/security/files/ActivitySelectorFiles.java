/*
 * Lists the documents that DocumentScanTask finds and lets the user pick some. After the user
 * confirms in a LockDialog, it hides each picked file in a private folder and records where it
 * went. onStart runs the scan, onItems fills items and the adapter, and item taps or the
 * select-all icon change the selection and the toolbar count. onConfirm starts MoveFilesTask,
 * which works out a folder per file off the main thread and posts moveFileSecurely back through
 * handler, where one FileHider per file runs. hidesLeft and hideFailed are shared between that
 * task and the FileHider callbacks, and the last callback opens ActivitySecurityFiles and closes
 * this screen.
 */
package com.ak41.applock.module.security.files;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.adapter.FilesAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.ItemsCallback;
import com.ak41.applock.files.DocumentScanTask;
import com.ak41.applock.files.FileHider;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.LockDialog;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafCallbackAdapter;
import com.jalterio.safaccess.SafUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivitySelectorFiles extends BaseActivity implements FilesAdapter.FileItemListener, ItemsCallback<List<FileItem>>, LockDialog.LockDialogListener {

    /**
     * These are package-private so that ActivitySelectorFiles_ViewBinding can assign the views
     * directly.
     */
    TextView toolbar_title;
    RecyclerView rcv_private;
    ProgressBar progressBar;
    ImageView select_all;

    private String title;
    private FilesAdapter adapter;
    private ArrayList<FileItem> items;
    /**
     * Kept so that cancelTasks can stop a running move when the screen stops or a new scan begins.
     */
    private AsyncTask moveTask;
    private AsyncTask loadTask;
    /**
     * When false, the next loadFiles call skips one scan and sets this back to true.
     */
    private boolean shouldLoad = true;
    /**
     * Number of FileHider callbacks still expected; MoveFilesTask sets it to the selection size,
     * and moveFileSecurely counts it down and finishes the screen at zero.
     */
    private int hidesLeft;
    /**
     * Set by any callback whose map is null or empty, so the final toast reports failure if even
     * one file of the batch was not hidden.
     */
    private boolean hideFailed;

    /**
     * Created on the thread that builds the activity, so runnables posted from MoveFilesTask run
     * on the main thread.
     */
    private Handler handler = new Handler();

    public ActivitySelectorFiles() {
        items = new ArrayList<>();
    }


    /**
     * The hidden-path map that FileHider reports is merged into the saved lock map: load, then
     * putAll, then save. This keeps earlier entries, and an entry with the same original path is
     * overwritten. The last hide to report opens ActivitySecurityFiles and closes the selector.
     */
    private void moveFileSecurely(File folder, FileItem fileItem) {
        // Storage access is checked for both the target folder and the source file, and the hide
        // only starts from onComplete.
        SafAccess.ensureAccess(this, new SafCallbackAdapter() {

            @Override
            public void onComplete() {

                new FileHider(folder, (map) -> {

                    // A null or empty map means the file was not moved, so nothing is saved and
                    // the batch is marked as failed.
                    if (map != null && !map.isEmpty()) {
                        LinkedHashMap<String, String> lockedFilesPathMap = PrivateFileStore.loadLockMap();
                        lockedFilesPathMap.putAll(map);
                        PrivateFileStore.saveLockMap(lockedFilesPathMap);
                    } else
                        hideFailed = true;
                    // Pre-decrement: with three files the count goes from 3 to 2, 1 and 0, so only
                    // the third callback enters this block.
                    if (--hidesLeft == 0) {
                        // The success text shows only when no callback in the batch failed; a
                        // single failure shows fail for the whole batch.
                        Toast.makeText(ActivitySelectorFiles.this, getString(hideFailed ? R.string.fail : R.string.success), Toast.LENGTH_SHORT).show();

                        Intent resultIntent = new Intent(ActivitySelectorFiles.this, ActivitySecurityFiles.class);

                        startActivity(resultIntent);
                        // Finishing after starting ActivitySecurityFiles takes the selector off
                        // the back stack, so Back does not return to a list of files that were
                        // just hidden.
                        finish();
                    }
                }, handler).execute(fileItem);
            }
        }, folder, new File(fileItem.getFile().getAbsolutePath()));
    }

    /**
     * cancel(true) also interrupts a running background thread, and nulling the fields makes later
     * checks see no task.
     */
    private void cancelTasks() {
        if (loadTask != null) {
            if (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
        if (moveTask != null) {
            if (!moveTask.isCancelled())
                moveTask.cancel(true);
            moveTask = null;
        }
    }

    /**
     * Cancels any earlier scan, and any move in progress, before the new scan starts.
     */
    private void loadFiles() {
        if (shouldLoad) {
            cancelTasks();
            loadTask = new DocumentScanTask(this, this).execute();
        } else {
            shouldLoad = true;
        }
    }

    /**
     * Receives the scan result and copies it into items, the same list that allSelected,
     * updateTitle and the select-all count read.
     */
    @Override
    public void onItems(List<FileItem> result) {
        progressBar.setVisibility(View.GONE);
        items.clear();
        items.addAll(result);
        adapter.setItems(items);
        rcv_private.setAdapter(adapter);
        rcv_private.setLayoutManager(new LinearLayoutManager(this));
        rcv_private.setHasFixedSize(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        adapter = new FilesAdapter(this, false);
        adapter.setListener(this);
        title = getString(R.string.file);
        // Needs toolbar_title to be bound by the time setContentView returns; if the field is
        // still null, this line throws NullPointerException.
        toolbar_title.setText(title);
        toolbar_title.setOnClickListener(view -> finish());
    }

    /**
     * Hides every item of the list passed to execute, the adapter's selection read on the main
     * thread. Storage access and each FileHider start on the main thread.
     */
    public class MoveFilesTask extends AsyncTask<List<FileItem>, Void, Void> {

        @Override
        protected Void doInBackground(List<FileItem>... lists) {
            // Only the first list passed to execute is processed.
            List<FileItem> selected = lists[0];
            // Set before any hide is posted, so no callback can bring the count to zero early; an
            // empty list posts nothing.
            hidesLeft = selected.size();
            hideFailed = false;
            for (int i = 0; i < selected.size(); i++) {

                String path = selected.get(i).getFile().getPath();
                // Folder path below the storage root ("0/" or a removable volume's root), used as
                // the hidden folder name
                String folderName = "";
                // Example: "/storage/emulated/0/Docs/a.pdf" splits into 6 parts (the first is
                // empty), so the part up to the last slash is taken; "/storage/emulated/0/a.pdf"
                // gives 5 parts and keeps the empty name.
                String[] paths = path.split("/");
                if (paths.length > 5)
                    folderName = path.substring(SafUtils.getStorageFolderStart(ActivitySelectorFiles.this, path), path.lastIndexOf("/"));

                try {

                    File folder = PrivateFileStore.getFileOrAudioFolder(true, PrefUtils.encodeBase64(folderName));
                    FileItem item = selected.get(i);
                    // folder and item are new locals on each pass, so each posted lambda captures
                    // its own file and target.
                    handler.post(() -> moveFileSecurely(folder, item));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onStart() {
        // A scan runs each time the screen becomes visible, unless shouldLoad is false.
        super.onStart();
        loadFiles();
    }

    @Override
    public void onStop() {
        cancelTasks();
        super.onStop();
    }


    /**
     * ActivitySelectorFiles_ViewBinding wires this to the select_all and lock views.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.select_all:
                // Toggles every selection; when selecting, the title shows the full list size, so
                // 12 files give "title (12)".
                if (adapter.isAllSelected()) {
                    adapter.deselectAll();
                    toolbar_title.setText(title);
                    select_all.setSelected(false);
                } else {
                    adapter.selectAll();
                    toolbar_title.setText(title + " (" + items.size() + ")");
                    select_all.setSelected(true);
                }
                break;
            case R.id.lock:
                // With nothing selected, a warning is shown and the lock dialog is not opened.
                if (adapter.getSelectedItems().size() == 0) {
                    common.ui.toast.ToastHelper.warning(this, getString(R.string.select_emty)).show();
                    return;
                }
                // This activity is the dialog's listener, so confirming calls onConfirm.
                LockDialog dialog = new LockDialog(ActivitySelectorFiles.this, true, this);
                dialog.show(R.drawable.ic_lock_files, getString(R.string.lock_title_dialog), getString(R.string.lock_mess_dialog));
                break;


            default:
                break;
        }
    }

    /**
     * Returns true for an empty list, since no unselected item is found.
     */
    public boolean allSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the selected items, so 2 of 5 selected shows "title (2)"; with none selected, the
     * plain title is restored.
     */
    public void updateTitle() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).isSelected()) {

                count++;
            }
        }
        if (count == 0) {
            toolbar_title.setText(title);
        } else {
            toolbar_title.setText(title + " (" + count + ")");
        }

    }


    /**
     * Flips the item's flag, redraws the whole list, then brings the select-all icon and the title
     * count in line with the new selection.
     */
    @Override
    public void onItemClick(View view, FileItem item) {
        if (item.isSelected()) {
            item.setSelected(false);
        } else {
            item.setSelected(true);
        }
        adapter.notifyDataSetChanged();
        if (allSelected()) {
            select_all.setSelected(true);

        } else {
            select_all.setSelected(false);
        }
        updateTitle();
    }

    @Override
    public void onItemMoreClick(View view, FileItem item) {

    }

    @Override
    public void onConfirm(boolean isFileLock) {
        // Hands the adapter's current selection to MoveFilesTask and keeps the task so that
        // cancelTasks can stop it.
        moveTask = new MoveFilesTask().execute(adapter.getSelectedItems());
    }
}
