/*
 * Lets the user pick audio files from device storage and move the chosen ones into the app's
 * private store. On start an AudioQueryTask runs, and its result fills both the adapter and the
 * audios list. Selection toggles from onItemClick or select-all keep the toolbar title and the
 * select-all icon in step with that list. Lock opens a LockDialog, whose confirm starts
 * MoveAudioTask; that task derives a folder for each selected file and hands it to hideAudio. Each
 * hide callback merges successes into the saved lock map and counts down hidesLeft, and the last
 * one shows success if none failed, opens ActivitySecurityAudio and closes this screen.
 */
package com.ak41.applock.module.security.audio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.ToastHelper;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AudioAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.audio.AudioHider;
import com.ak41.applock.audio.AudioQueryTask;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.LockDialog;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivitySelectAudio extends BaseActivity implements AudioQueryTask.ResultListener, AudioAdapter.AudioItemListener, LockDialog.LockDialogListener {
    //---------------------------------- view -----------------------------//
    RecyclerView rcv_private;
    /**
     * These view fields are package-private and are assigned by ActivitySelectAudio_ViewBinding.
     * onCreate dereferences toolbar_title, so binding must already be done when it runs.
     */
    TextView toolbar_title;
    ImageView select_all;
    ProgressBar progressBar;

    private AudioAdapter adapter;
    /**
     * When false, the next loadAudios skips the query once and sets the flag back to true.
     */
    private boolean loadEnabled = true;
    /**
     * Both task handles are kept so cancelTasks can stop them. onStop calls it, and loadAudios
     * calls it before starting a new query.
     */
    private AsyncTask loadTask;
    private String title;
    private AsyncTask moveTask;
    /**
     * Mirror of the last query result. allSelected, updateTitle and the select-all count read this
     * list, while lock reads the adapter's selection instead.
     */
    private ArrayList<AudioDetail> audios = new ArrayList<>();
    /**
     * A Handler built with no looper binds to the thread that constructs the activity; it is
     * passed to each AudioHider.
     */
    private Handler handler = new Handler();
    /**
     * Set by any hide that returns nothing, and reset at the start of each move.
     */
    private boolean hideFailed;
    /**
     * Number of hide callbacks still due: set to the selection size when a move starts and
     * decremented by each callback.
     */
    private int hidesLeft;


    /**
     * A task is cancelled only if it is not already cancelled. Both handles are then nulled, so a
     * later call skips them.
     */
    private void cancelTasks() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
        if (moveTask != null) {
            if (!moveTask.isCancelled()) {
                moveTask.cancel(true);
            }
            moveTask = null;
        }
    }

    private void loadAudios() {
        if (loadEnabled) {
            cancelTasks();
            loadTask = new AudioQueryTask(this).execute();
        } else {
            loadEnabled = true;
        }
    }

    @Override
    public void onResult(List<AudioDetail> detailList) {
        // The adapter and layout manager are set again on every result, so each reload replaces
        // the shown list. audios is refilled with the same items so the selection checks see what
        // the adapter shows.
        progressBar.setVisibility(View.GONE);
        adapter.setItems(detailList);
        rcv_private.setAdapter(adapter);
        rcv_private.setLayoutManager(new LinearLayoutManager(this));
        rcv_private.setHasFixedSize(true);
        audios.clear();
        audios.addAll(detailList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        adapter = new AudioAdapter(false);
        adapter.setListener(this);
        title = getString(R.string.audio);
        toolbar_title.setText(title);
        toolbar_title.setOnClickListener(view -> finish());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Querying in onStart reruns the load each time the screen comes back, after onStop has
        // cancelled any unfinished query.
        loadAudios();
    }

    @Override
    public void onStop() {
        cancelTasks();
        super.onStop();
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.lock:
                // Locking needs at least one selected item; with none, a warning is shown and no
                // dialog opens.
                if (adapter.getSelectedItemsCopy().size() == 0) {
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                } else {
                    LockDialog lockDialog = new LockDialog(this, true, this);
                    lockDialog.show(R.drawable.ic_lock_files, getString(R.string.lock_title_dialog), getString(R.string.lock_mess_dialog));
                }
                break;
            case R.id.select_all:
                if (adapter.isAllSelected()) {
                    adapter.deselectAll();
                    toolbar_title.setText(title);
                    select_all.setSelected(false);
                } else {
                    adapter.selectAll();
                    // The count is the full list size, e.g. 12 loaded items shows the title
                    // followed by " (12)".
                    toolbar_title.setText(title + " (" + audios.size() + ")");
                    select_all.setSelected(true);
                }
                break;
        }
    }

    /**
     * Also returns true for an empty list, since the loop then has nothing to reject.
     */
    public boolean allSelected() {
        for (int i = 0; i < audios.size(); i++) {
            if (!audios.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void updateTitle() {
        int selected = 0;
        for (int i = 0; i < audios.size(); i++) {
            if (audios.get(i).isSelected()) {
                selected++;
            }
        }
        // e.g. 3 selected items show the title plus " (3)", while 0 selected restores the bare
        // title.
        toolbar_title.setText(selected == 0 ? title : title + " (" + selected + ")");
    }

    @Override
    public void onItemClick(View view, AudioDetail audio, int position) {
        if (audio.isSelected()) {
            audio.setSelected(false);
        } else {
            audio.setSelected(true);
        }
        // The whole list is redrawn because the item's selection flag was changed in place on the
        // shared model.
        adapter.notifyDataSetChanged();
        updateTitle();
        if (allSelected()) {
            select_all.setSelected(true);
        } else {
            select_all.setSelected(false);
        }
    }

    @Override
    public void onItemMoreClick(View view, AudioDetail audio, int position) {

    }

    /**
     * Asks SafAccess for access to the private folder and the source file, and starts one
     * AudioHider for this file only after that completes.
     */
    private void hideAudio(final File folderPrivate, final AudioDetail audioDetail) {
        SafAccess.ensureAccess(this, new com.jalterio.safaccess.SafCallbackAdapter() {
            @Override
            public void onComplete() {
                // The last hide to report shows success, if none failed, and opens the vault.
                new AudioHider(folderPrivate, hidden -> {
                    if (hidden == null || hidden.isEmpty()) {
                        hideFailed = true;
                        ToastHelper.error(ActivitySelectAudio.this, getString(R.string.fail)).show();
                    } else {
                        LinkedHashMap hiddenAudios = PrivateFileStore.loadLockMap();
                        // putAll keeps existing lock-map entries and replaces any whose keys match
                        // new ones.
                        hiddenAudios.putAll(hidden);
                        PrivateFileStore.saveLockMap(hiddenAudios);
                    }
                    // Because of the pre-decrement, the callback that brings hidesLeft to 0 is the
                    // last one; e.g. with 3 files, the third callback finishes the flow.
                    if (--hidesLeft > 0)
                        return;
                    if (!hideFailed)
                        ToastHelper.success(ActivitySelectAudio.this, getString(R.string.success)).show();
                    Intent intent = new Intent(ActivitySelectAudio.this, ActivitySecurityAudio.class);
                    startActivity(intent);
                    finish();
                }, handler).execute(audioDetail);
            }
        }, folderPrivate, new File(audioDetail.getPath()));
    }


    @Override
    public void onConfirm(boolean isLock) {
        // The isLock flag is not read, so every confirm runs the same move.
        moveTask = new MoveAudioTask().execute();
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Declared with a list parameter, but it reads the selection from the adapter, so execute is
     * called with no arguments.
     */
    public class MoveAudioTask extends AsyncTask<List<AudioDetail>, Void, Void> {
        @Override
        protected Void doInBackground(List<AudioDetail>... lists) {
            List<AudioDetail> audios = adapter.getSelectedItemsCopy();
            // The counters are reset before any hide starts, so the callbacks from this run count
            // down from the full selection size.
            hideFailed = false;
            hidesLeft = audios.size();
            String nameFolder;
            for (int i = 0; i < audios.size(); i++) {
                String path = audios.get(i).getPath();
                // Folder name is the part of the path between the storage root and the file name
                if (path.split("/").length > 5) {
                    // Example: "/storage/emulated/0/Music/Pop/a.mp3" splits into 7 parts and gives
                    // "Music/Pop", cut after the first "0/", or after a removable volume's root.
                    // "/storage/emulated/0/a.mp3" splits into only 5 parts and falls back to
                    // "NoFolder".
                    nameFolder = path.substring(SafUtils.getStorageFolderStart(ActivitySelectAudio.this, path), path.lastIndexOf("/"));
                } else {
                    nameFolder = "NoFolder";
                }
                File file = PrivateFileStore.getFileOrAudioFolder(false, nameFolder);
                // Each file gets its own hideAudio call, and so its own access request and its own
                // callback.
                hideAudio(file, audios.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The hides may still be running; the last to report shows the message.
        }
    }
}
