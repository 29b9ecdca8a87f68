/*
 * Lists the app's hidden files and lets the user open, inspect, delete or restore them, and it can
 * show an interstitial ad after a load. Each onStart runs a FileScanTask, whose result arrives in
 * onResult; that method refills files, the adapter and the empty view. Selection mode is tracked
 * by selectionMode and mirrored in the adapter through toggleSelectMode, and it switches the
 * toolbar to bulk delete and restore. Single items get the same actions from a popup menu.
 * Restores go through restoreFile, which asks SafAccess for storage access and then runs
 * FileHider, and each finished delete or restore calls startLoading again.
 */
package com.ak41.applock.module.security.files;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.ToastHelper;

import com.ak41.applock.R;
import com.ak41.applock.adapter.FilesAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.files.FileHider;
import com.ak41.applock.files.FileScanTask;
import com.ak41.applock.utils.InterstitialAdManager;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.LockDialog;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafCallbackAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ActivitySecurityFiles extends BaseActivity implements FilesAdapter.FileItemListener, ResultCallback,
        LockDialog.LockDialogListener {

    /**
     * These view fields are package-private because ActivitySecurityFiles_ViewBinding assigns them
     * from the layout. Its unbind sets them back to null, so they are only usable between binding
     * and unbinding.
     */
    ImageView ivAddFiles;
    RecyclerView rcv_photo_security;
    TextView toolbar_title;
    ImageView iv_change;
    LinearLayout ll_bottom;
    ImageView select_all;
    TextView tv_content1;
    TextView tv_content2;
    LinearLayout ll_emty;
    ImageView iv_empty_photo;
    LinearLayout progressBar;

    /**
     * Must stay in step with the adapter's own select mode. Both are flipped together in onclick
     * and exitSelectionMode.
     */
    private boolean selectionMode;
    /**
     * Holds the items from the latest scan. onResult refills it in place and hands it to the
     * adapter, and the selection count and the select-all title are both read from it.
     */
    private ArrayList<FileItem> files = new ArrayList<>();
    private FilesAdapter adapter;
    private String title;
    /**
     * Each task is held so that cancelTasks can cancel it. The field is set back to null after
     * cancelling, so a later null check means no task is tracked.
     */
    private AsyncTask loadTask;
    private AsyncTask decryptTask;
    /**
     * When this is false, the next startLoading call skips its scan and sets the flag back to
     * true, so only that one call is skipped.
     */
    private boolean loadEnabled = true;
    /**
     * Starts at 0, so the first load that has files and a loaded ad is already past the
     * three-minute window.
     */
    private long lastPromptTime;
    /**
     * Non-null only while the pre-ad loading dialog may still be pending. onStop sets it to null,
     * and the delayed ad callback checks that to give up.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created with the activity, so posts run on the main thread. DecryptFilesTask uses it to
     * leave its background thread, and FileHider receives it as well.
     */
    private Handler handler = new Handler();

    /**
     * cancel(true) also interrupts a running background thread. Clearing the fields afterwards
     * lets the next task start from a clean state.
     */
    private void cancelTasks() {
        if (loadTask != null) {
            if (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
        if (decryptTask != null) {
            if (!decryptTask.isCancelled())
                decryptTask.cancel(true);
            decryptTask = null;
        }
    }

    /**
     * Any earlier scan or restore task is cancelled before the new scan starts, so an older result
     * cannot overwrite a newer one in onResult.
     */
    private void startLoading() {
        if (loadEnabled) {
            progressBar.setVisibility(View.VISIBLE);
            cancelTasks();
            loadTask = new FileScanTask(this).execute();
        } else
            loadEnabled = true;
    }

    @Override
    public void onBackPressed() {
        if (selectionMode)
            exitSelectionMode();
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound by the time setupListeners runs, because it attaches listeners
        // to toolbar_title and ivAddFiles.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        adapter = new FilesAdapter(this, true);
        adapter.setListener(this);
        setupListeners();
        title = getString(R.string.file);
        toolbar_title.setText(title);
        iv_empty_photo.setImageResource(R.drawable.ic_emty_file);
        tv_content1.setText(R.string.no_private_file);
        tv_content2.setText(R.string.click_plus_file);
    }

    @Override
    public void onStart() {
        // Rescanning on every start refreshes the list after returning from a file viewer or from
        // the selector screen.
        super.onStart();
        startLoading();
    }

    @Override
    public void onStop() {
        // Tasks are cancelled and the loading dialog closed before the activity stops, so no
        // result or ad reaches a screen that is no longer visible. onStart starts a fresh scan.
        cancelTasks();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = null;
        super.onStop();
    }

    /**
     * Receives clicks from the four views wired in ActivitySecurityFiles_ViewBinding. Delete and
     * lock first check that at least one item is selected and show a warning toast if none is.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                if (adapter.getSelectedItems().size() == 0)
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                else
                    showDeleteDialog(null);
                break;
            case R.id.iv_change:
                // The adapter mode is flipped first, and the branch below then flips selectionMode
                // in the same direction, which keeps the two in step.
                adapter.toggleSelectMode();
                if (!selectionMode) {
                    selectionMode = true;
                    ll_bottom.setVisibility(View.VISIBLE);
                    ivAddFiles.setVisibility(View.GONE);
                    iv_change.setImageResource(R.drawable.ic_cancel_files);
                } else {
                    selectionMode = false;
                    toolbar_title.setText(title);
                    ll_bottom.setVisibility(View.GONE);
                    ivAddFiles.setVisibility(View.VISIBLE);
                    iv_change.setImageResource(R.drawable.ic_change_files);
                }
                break;
            case R.id.lock:
                if (adapter.getSelectedItems().size() == 0) {
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                } else {
                    // The restore itself runs later, in onConfirm, once the user confirms in this
                    // dialog.
                    LockDialog lockDialog = new LockDialog(this, false, this);
                    lockDialog.show(R.drawable.ic_unlock_files, getString(R.string.unlock_title_dialog), getString(R.string.unlock_mess_dialog));
                }
                break;
            case R.id.select_all:
                if (adapter.isAllSelected()) {
                    adapter.deselectAll();
                    toolbar_title.setText(title);
                    select_all.setSelected(false);
                } else {
                    adapter.selectAll();
                    // When everything is selected, the count shown is simply files.size(). With 7
                    // items, for example, the title reads "<title> (7)".
                    toolbar_title.setText(title + " (" + files.size() + ")");
                    select_all.setSelected(true);
                }
                break;
        }
    }

    /**
     * Shows the number of selected files in the title.
     */
    public void updateSelectionTitle() {
        int count = 0;
        for (int i = 0; i < files.size(); ++i)
            if (files.get(i).isSelected())
                count++;
        // This recounts over the whole list on each call. With 2 of 5 items selected the title
        // reads "<title> (2)", and with none selected it is the plain title.
        toolbar_title.setText(count == 0 ? title : title + " (" + count + ")");
    }

    /**
     * Exits selection mode.
     */
    public void exitSelectionMode() {
        // This toggles the adapter's mode rather than setting it, so it must only be called while
        // selectionMode is true. Otherwise the adapter would end up in selection mode while the
        // activity is not.
        adapter.deselectAll();
        toolbar_title.setText(title);
        select_all.setSelected(false);
        selectionMode = false;
        ll_bottom.setVisibility(View.GONE);
        ivAddFiles.setVisibility(View.VISIBLE);
        adapter.toggleSelectMode();
        iv_change.setImageResource(R.drawable.ic_change_files);
    }


    public void setupListeners() {
        // Tapping the toolbar title behaves like the back button, so in selection mode it leaves
        // selection mode instead of closing the screen.
        toolbar_title.setOnClickListener(v -> onBackPressed());
        ivAddFiles.setOnClickListener(v -> {
            Intent intent = new Intent(ActivitySecurityFiles.this, ActivitySelectorFiles.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // This screen finishes after launching the selector, so a new instance will be started
            // to show the list again.
            finish();
        });
    }

    @Override
    public void onItemClick(View v, FileItem item) {
        if (selectionMode) {
            if (item.isSelected()) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
            updateSelectionTitle();
            // The whole list is redrawn, and the select-all icon below is then synced in both
            // modes.
            adapter.notifyDataSetChanged();
        } else
            openFile(item.getFile().getPath());
        if (adapter.isAllSelected()) {
            select_all.setSelected(true);
        } else {
            select_all.setSelected(false);
        }
    }

    @Override
    public void onItemMoreClick(View view, FileItem item) {
        Context wrapper = new ContextThemeWrapper(this, R.style.menuStyle);
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.inflate(R.menu.popup_menu_files);
        // The play entry is removed from the shared files menu, so it never appears in this list.
        popup.getMenu().removeItem(R.id.action_play);
        // Forces the popup menu to show item icons
        try {
            // The menu helper is looked up through reflection and setForceShowIcon(true) is called
            // on it. If any step fails, the exception is only logged and the menu shows without
            // icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_open:
                    openFile(item.getFile().getPath());
                    return true;
                case R.id.action_move_out:
                    final Dialog dialog = new Dialog(ActivitySecurityFiles.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_warning_fail);
                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                    TextView tv_content_dialog = dialog.findViewById(R.id.tv_content_dialog);
                    TextView tv_mess_dialog = dialog.findViewById(R.id.tv_mess_dialog);
                    ImageView icon_img = dialog.findViewById(R.id.icon_dialog);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_cancel.setOnClickListener(v -> dialog.dismiss());
                    tv_mess_dialog.setVisibility(View.VISIBLE);
                    tv_mess_dialog.setText(getString(R.string.unlock_mess_dialog));
                    tv_content_dialog.setText(getString(R.string.unlock_title_dialog));
                    icon_img.setImageResource(R.drawable.ic_unlock_files);
                    // The list reloads when FileHider reports, whether or not the restore worked,
                    // and FileHider shows its own failure toast. A decoding error shows the
                    // failure toast here instead, and in that case no reload happens.
                    btn_ok.setOnClickListener(v -> {
                        String hiddenPath = item.getFile().getAbsolutePath();
                        // The public folder is stored base64-encoded in the hidden file's path,
                        // between the first "es/" and the last slash. That text is decoded to find
                        // where the file goes back; a file directly in Files/ has none and goes back
                        // to the public root.
                        int first = hiddenPath.indexOf("es/");
                        // Math.max keeps the end index from falling before the start. For
                        // ".../Files/name", "es/" ends just after the slash, lastIndexOf gives
                        // first + 2, and the max raises it to first + 3, so the substring is empty
                        // instead of throwing.
                        int last = Math.max(first + 3, hiddenPath.lastIndexOf("/"));
                        String path = hiddenPath.substring(first + 3, last);
                        try {
                            // The reload starts once FileHider has reported.
                            ActivitySecurityFiles.this.restoreFile(PrivateFileStore.getPublicFolder(PrefUtils.decodeBase64(path)), item, map -> startLoading());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Toast.makeText(ActivitySecurityFiles.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    });
                    dialog.show();
                    return true;
                case R.id.action_detail:
                    final Dialog dialog_detail = new Dialog(this);
                    dialog_detail.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_detail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_detail.setContentView(R.layout.dialog_detail_image);
                    // The dialog cannot be dismissed by back or by an outside tap. Only its OK
                    // button closes it.
                    dialog_detail.setCancelable(false);
                    Button btn_cancel_detail = dialog_detail.findViewById(R.id.btn_ok);
                    TextView name_photo = dialog_detail.findViewById(R.id.tv_name_image);
                    TextView info_photo = dialog_detail.findViewById(R.id.tv_mess1);
                    TextView date_add = dialog_detail.findViewById(R.id.tv_mess3);
                    btn_cancel_detail.setOnClickListener(v -> dialog_detail.dismiss());
                    name_photo.setText(new File(item.getFile().getAbsolutePath()).getName());
                    // File.length() returns 0 for a missing file, so the formatted text would then
                    // read "0 B".
                    info_photo.setText(formatFileSize(new File(item.getFile().getAbsolutePath()).length()));
                    File fileAdd = new File(item.getFile().getAbsoluteFile().getAbsolutePath());
                    // The date shown is the hidden file's last-modified time. Since
                    // SimpleDateFormat.format also accepts a Number, it takes the long millisecond
                    // value directly.
                    date_add.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(fileAdd.lastModified()));
                    dialog_detail.show();
                    return true;
                case R.id.action_delete:
                    showDeleteDialog(item);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    public void openFile(String path) {
        File file = new File(path);
        // The FileProvider authority used here is the package name. The MIME type comes from the
        // content resolver, and the viewer gets a read grant on the URI only, not the raw path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), file);
        String type = getContentResolver().getType(uri);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onResult(Object object) {
        files.clear();
        progressBar.setVisibility(View.GONE);
        // The scan result arrives as a raw Object and is cast to a collection of FileItem.
        files.addAll((Collection<? extends FileItem>) object);
        adapter.setItems(files);
        // The adapter and a new LinearLayoutManager are set again on every load, not only once in
        // onCreate.
        rcv_photo_security.setAdapter(adapter);
        rcv_photo_security.setLayoutManager(new LinearLayoutManager(this));
        rcv_photo_security.setHasFixedSize(true);
        if (files.size() > 0) {
            iv_change.setVisibility(View.VISIBLE);
            ll_emty.setVisibility(View.GONE);
        } else
            ll_emty.setVisibility(View.VISIBLE);

        // An ad is offered only when it is loaded, the list is not empty, and more than 180000 ms
        // (3 × 60 × 1000) have passed since the last ad callback.
        if (InterstitialAdManager.getInstance().isAdLoaded() && files.size() > 0 && System.currentTimeMillis() - lastPromptTime > 3 * 60 * 1000) {
            final ProgressDialog mProgressDialog = loadingDialog = new ProgressDialog(this, R.style.DialogLightNoTitle);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.show();
            // The loading dialog stays up for 1500 ms before the ad, unless onStop has closed it.
            // The three-minute window restarts only when the ad callback fires.
            new Handler().postDelayed(() -> {
                if (loadingDialog == null)
                    return;
                mProgressDialog.dismiss();
                InterstitialAdManager.getInstance().showAd(() -> lastPromptTime = System.currentTimeMillis());
            }, 1500);
        }
    }

    /**
     * A null fileItem means delete every selected item, and a non-null one deletes just that file.
     * The return value of delete() is not checked, so the rescan afterwards shows what really
     * remains.
     */
    private void showDeleteDialog(FileItem fileItem) {
        final Dialog dialog = new Dialog(ActivitySecurityFiles.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_warning_fail);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView tv_content_dialog = dialog.findViewById(R.id.tv_content_dialog);
        TextView tv_mess_dialog = dialog.findViewById(R.id.tv_mess_dialog);
        ImageView icon_img = dialog.findViewById(R.id.icon_dialog);
        btn_cancel.setVisibility(View.VISIBLE);
        icon_img.setImageResource(R.drawable.ic_delete_black_24dp);
        tv_content_dialog.setText(R.string.del);
        tv_mess_dialog.setVisibility(View.VISIBLE);
        tv_mess_dialog.setText(getString(R.string.noti_delete_file));
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        btn_ok.setOnClickListener(v -> {
            if (fileItem == null) {
                List<FileItem> list = adapter.getSelectedItems();
                for (FileItem selectedItem : list) {
                    new File(selectedItem.getFile().getAbsolutePath()).delete();
                }
            } else {
                new File(fileItem.getFile().getAbsolutePath()).delete();
            }
            // The adapter drops the selected rows straight away, and startLoading then rescans to
            // rebuild the list from disk.
            adapter.removeSelected();
            startLoading();
            dialog.dismiss();
            // The guard keeps exitSelectionMode from flipping the adapter's mode when the delete
            // came from the popup menu outside selection mode.
            if (selectionMode)
                exitSelectionMode();
        });
        dialog.show();
    }

    private void restoreFile(final File folder, final FileItem fileItem, final ResultCallback<HashMap<String, String>> done) {
        // Storage access for both the target folder and the hidden file is requested first.
        // FileHider runs only from onComplete, and its result then goes on to done.
        SafAccess.ensureAccess(this, new SafCallbackAdapter() {
            @Override
            public void onComplete() {
                new FileHider(folder, restored -> {
                    if (restored == null || restored.isEmpty())
                        Toast.makeText(ActivitySecurityFiles.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    // done is called even after a failure, with the null or empty map, so callers
                    // can count every attempt.
                    done.onResult(restored);
                }, handler).execute(fileItem);
            }
        }, folder, new File(fileItem.getFile().getAbsolutePath()));
    }

    @Override
    public void onConfirm(boolean isLock) {
        // The task is kept in decryptTask so cancelTasks can stop it. The selection is read here,
        // on the main thread.
        decryptTask = new ActivitySecurityFiles.DecryptFilesTask().execute(adapter.getSelectedItems());
    }

    /**
     * Restores every item in the list it is given, one restoreFile call per item, posted to the
     * main thread. It counts the results so that the final toast and reload happen only once.
     */
    public class DecryptFilesTask extends AsyncTask<List<FileItem>, Void, Void> {
        /**
         * Both fields are updated only in the restore callbacks, after doInBackground has set
         * restoresLeft to the item count.
         */
        private int restoresLeft;
        private boolean restoreFailed;

        @Override
        protected Void doInBackground(List<FileItem>... lists) {
            List<FileItem> items = lists[0];
            // For example, with 3 items the counter starts at 3, each result lowers it by one, and
            // the third result brings it to 0 and triggers the toast and reload. An empty list
            // posts nothing, so no reload happens.
            restoresLeft = items.size();

            for (int i = 0; i < items.size(); i++) {
                // A file directly in Files/ (hidden from the storage root) has no folder and goes
                // back to the public root; others take it from between "es/" and the last slash.
                String path = "";
                // Checking the parent folder's name avoids cutting a substring for files that sit
                // directly in Files/. For those files path stays empty.
                if (!items.get(i).getFile().getParentFile().getName().equals("Files")) {
                    String hiddenPath = items.get(i).getFile().getAbsolutePath();
                    int first = hiddenPath.indexOf("es/");
                    int last = hiddenPath.lastIndexOf("/");
                    path = hiddenPath.substring(first + 3, last);
                }
                try {
                    File folder = PrivateFileStore.getPublicFolder(PrefUtils.decodeBase64(path));
                    FileItem item = items.get(i);
                    // Storage access and FileHider start on the main thread. Once the last restore
                    // has reported, success shows if none failed, and the list reloads.
                    handler.post(() -> ActivitySecurityFiles.this.restoreFile(folder, item, map -> {
                        // The OR keeps any single failure; a later success cannot clear the flag.
                        restoreFailed |= map == null || map.isEmpty();
                        if (--restoresLeft > 0)
                            return;
                        if (!restoreFailed)
                            ToastHelper.success(ActivitySecurityFiles.this, getString(R.string.success)).show();
                        startLoading();
                    }));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The restores are still running; their last result shows the message and reloads.
            exitSelectionMode();
            toolbar_title.setText(title);
        }
    }

    // Formats a byte count with one decimal place using 1024-based units
    private static String formatFileSize(long size) {
        String hrSize;
        // Math.abs(Long.MIN_VALUE) stays negative, so that value is replaced by Long.MAX_VALUE and
        // falls into the largest unit.
        long absSize = size == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(size);

        if (absSize < 1024L) {
            hrSize = size + " B";
        } else if (absSize <= 1048524L) {
            hrSize = String.format("%.1f KB", size / 1024.0);
        } else if (absSize <= 1073689395L) {
            hrSize = String.format("%.1f MB", size / 1048576.0);
        } else if (absSize <= 1099457940684L) {
            hrSize = String.format("%.1f GB", size / 1073741824.0);
        } else if (absSize <= 1125844931261235L) {
            hrSize = String.format("%.1f TB", size / 1099511627776.0);
        } else if (absSize <= 1152865209611504844L) {
            // The value is shifted right by 10 before dividing by 2^40, which is a division by
            // 2^50 in total. The EiB branch below shifts by 20 for 2^60. Negative sizes keep their
            // sign in every branch.
            hrSize = String.format("%.1f PiB", (size >> 10) / 1099511627776.0);
        } else {
            hrSize = String.format("%.1f EiB", (size >> 20) / 1099511627776.0);
        }

        return hrSize;
    }
}
