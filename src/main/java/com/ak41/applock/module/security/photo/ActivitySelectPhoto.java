/*
 * Shows one album's photos or videos in a three-column grid and lets the user open, delete, lock
 * or unlock them. Items live in the static albums list, which SelectPhotoAdapter shows and reports
 * taps on through onAlbumSelected. The selectMode flag, the toolbar title and the bottom bar are
 * kept in step by onclick, updateTitle and exitSelectMode. Lock and unlock go through LockDialog,
 * whose onConfirm picks a destination folder and hands the selection to moveFiles, which waits for
 * storage access before running MoveFilesTask. Interstitial ads are shown after a loading dialog:
 * at creation when the intent asks for one, or on resume when the SHOW_ADS preference was raised
 * by a delete or a video open.
 */
package com.ak41.applock.module.security.photo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.ToastHelper;

import com.ak41.applock.R;
import com.ak41.applock.adapter.SelectPhotoAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.MoveFilesTask;
import com.ak41.applock.utils.InterstitialAdManager;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.LockDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafCallback;
import com.jalterio.safaccess.SafUtils;

import java.io.File;
import java.util.ArrayList;

public class ActivitySelectPhoto extends BaseActivity implements SelectPhotoAdapter.AlbumSelectListener,
        LockDialog.LockDialogListener {
    /**
     * Static, so the list given to the adapter is the same one counted by finishIfEmpty,
     * allSelected and updateTitle and read by onConfirm; it outlives any one activity instance.
     */
    public static ArrayList<Album> albums = new ArrayList<>();
    TextView toolbar_title;
    RecyclerView rcv_private;
    ProgressBar progressBar;
    ImageView iv_delete;
    ImageView iv_change;
    LinearLayout ll_bottom;
    ImageView select_all;
    ImageView iv_lock;

    /**
     * Mirrors the adapter's select mode; onclick and exitSelectMode flip both together.
     */
    private boolean selectMode;
    private String albumName;
    private SelectPhotoAdapter adapter;
    private boolean isVideo;
    /**
     * From the ISPRIVATE extra: when true, taps open a viewer and the lock button offers unlock.
     */
    private boolean isPrivate;
    private InterstitialAd interstitialAd;
    /**
     * Created with the activity on the main thread and passed to MoveFilesTask.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last interstitial shown from setupViews; it is 0 on a fresh instance, so the
     * three-minute gap check passes there.
     */
    private long lastAdShown = 0;

    @Override
    public void onBackPressed() {
        // The first back press only leaves select mode; a second one closes the screen.
        if (selectMode) {
            exitSelectMode();
        } else {
            finish();
        }
    }

    /**
     * Used on resume and after a delete, so the screen does not stay open over an empty album.
     */
    private void finishIfEmpty() {
        if (albums.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        setupAds();

        setupViews();

        // Tapping the title acts as back, with the same select-mode handling.
        toolbar_title.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Builds the request with three test devices added; it is loaded once from setupAds, and
     * isLoaded is checked before the ad is used below.
     */
    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("2D10F27E729DF2F3BE767FF7276A53AF");
        builder.addTestDevice("16B1CF268C53DA50729E5C8DE0B924F8");
        builder.addTestDevice("56CE1D2EC476BDD050532C5D84A5D642");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first so an album emptied while away closes before any ad is queued.
        finishIfEmpty();

        // The flag is raised after a delete or a video open when an ad was ready, and cleared once
        // the ad shows, so each raise yields one ad.
        if (PrefUtils.getBoolean("SHOW_ADS")) {
            ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
            new Handler().postDelayed(() -> {
                interstitialAd.show();
                progressDialog.dismiss();
                PrefUtils.putBoolean("SHOW_ADS", false);
            }, 1500);
        }

    }

    /**
     * Shared click handler for the four views wired in the view binding, chosen by view id.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // An empty selection only warns, without opening a dialog.
                if (adapter.getSelectedAlbums().size() == 0) {
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                    return;
                }

                final Dialog mDialog = new Dialog(this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mDialog.setContentView(R.layout.dialog_warning_fail);
                Button btn_ok = mDialog.findViewById(R.id.btn_ok);
                Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
                TextView title = mDialog.findViewById(R.id.tv_content_dialog);
                TextView mess = mDialog.findViewById(R.id.tv_mess_dialog);
                ImageView icon = mDialog.findViewById(R.id.icon_dialog);
                btn_cancel.setVisibility(View.VISIBLE);

                icon.setImageResource(R.drawable.ic_delete_black_24dp);
                title.setText(R.string.del);
                mess.setVisibility(View.VISIBLE);
                mess.setText(getString(R.string.noti_delete_file));
                btn_cancel.setOnClickListener(view -> mDialog.dismiss());
                // Deletes on the UI thread; deleted ends false if any single file fails, which
                // picks the error toast.
                btn_ok.setOnClickListener(view -> {
                    ArrayList<Album> selectedAlbums = adapter.getSelectedAlbums();
                    boolean deleted = true;
                    for (Album al : selectedAlbums) {
                        File file = new File(al.getPath());
                        // An item whose file stays is deselected, so it stays in the list.
                        if (!file.delete()) {
                            al.setSelected(false);
                            deleted = false;
                        }
                    }
                    // Raises the flag so the ad shows on the next resume, not now.
                    if (interstitialAd.isLoaded()) {
                        PrefUtils.putBoolean("SHOW_ADS", true);
                    }
                    // Runs after the loop so the failed items, already deselected, are kept.
                    adapter.removeSelected();
                    finishIfEmpty();
                    exitSelectMode();
                    (deleted ? ToastHelper.success(this, getString(R.string.success))
                            : ToastHelper.error(this, getString(R.string.fail))).show();
                    mDialog.dismiss();
                });
                mDialog.show();
                break;
            case R.id.select_all:
                // Works as a toggle: a second press clears the selection and drops the count from
                // the title.
                if (adapter.isAllSelected()) {
                    adapter.deselectAll();
                    toolbar_title.setText(albumName);
                    select_all.setSelected(false);
                } else {
                    select_all.setSelected(true);
                    adapter.selectAll();
                    // With all items selected the count is the list size, e.g. "Trip (12)" for 12
                    // items.
                    toolbar_title.setText(albumName + " (" + albums.size() + ")");
                }
                break;
            case R.id.iv_change:
                // The adapter is toggled on every press, then the local flag is flipped to match
                // it.
                adapter.toggleSelectMode();
                if (!selectMode) {
                    selectMode = true;
                    ll_bottom.setVisibility(View.VISIBLE);
                    iv_change.setImageResource(R.drawable.ic_cancel_files);
                } else {
                    selectMode = false;
                    toolbar_title.setText(albumName);
                    ll_bottom.setVisibility(View.GONE);
                    iv_change.setImageResource(R.drawable.ic_change_files);
                }
                break;
            case R.id.lock:
                // Same empty-selection guard as delete; moveFiles relies on it because it reads
                // the first selected item.
                if (adapter.getSelectedAlbums().size() == 0) {
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                    return;
                }
                // Private items get the unlock dialog with isLock false, public ones the lock
                // dialog with isLock true; onConfirm receives that value.
                if (isPrivate) {
                    new LockDialog(this, false, this).show(R.drawable.ic_unlock_files,
                            getString(R.string.unlock_title_dialog),
                            getString(R.string.unlock_mess_dialog));
                } else {
                    new LockDialog(this, true, this).show(R.drawable.ic_lock_files,
                            getString(R.string.lock_title_dialog),
                            getString(R.string.lock_mess_dialog));
                }

                break;
        }
    }

    /**
     * Returns true for an empty list too, since the loop finds no unselected item.
     */
    public boolean allSelected() {
        for (int i = 0; i < albums.size(); i++) {
            if (!albums.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts from the shared list rather than the adapter; e.g. 3 of 10 selected gives "Trip (3)",
     * and 0 shows the bare name.
     */
    public void updateTitle() {
        //compute number of albums selected
        int numSelected = 0;
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).isSelected()) {
                numSelected++;
            }
        }
        toolbar_title.setText(
                numSelected == 0 ? albumName : albumName + " (" + numSelected + ")");
    }

    public void exitSelectMode() {
        // Clears every selection before the adapter's mode is toggled, so both the items and the
        // mode are reset.
        adapter.deselectAll();

        toolbar_title.setText(albumName);
        select_all.setSelected(false);
        iv_change.setSelected(false);
        selectMode = false;
        ll_bottom.setVisibility(View.GONE);
        adapter.toggleSelectMode();
        iv_change.setImageResource(R.drawable.ic_change_files);
    }

    /**
     * Must run before setupViews and before any isLoaded or show call, since those use
     * interstitialAd.
     */
    public void setupAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        loadAd();
    }

    public void setupViews() {
        // The launching intent must carry extras with NAME_ALBUM, IS_VIDEO, ISPRIVATE and
        // SHOW_ADS; getExtras is dereferenced at once.
        Bundle bucket = getIntent().getExtras();
        albumName = bucket.getString("NAME_ALBUM");
        isVideo = bucket.getBoolean("IS_VIDEO");
        isPrivate = bucket.getBoolean("ISPRIVATE");
        toolbar_title.setText(albumName);

        //ẩn thanh loading
        progressBar.setVisibility(View.GONE);

        //tạo list và set dữ liệu
        adapter = new SelectPhotoAdapter(this, albums, isVideo);
        rcv_private.setAdapter(adapter);
        rcv_private.setLayoutManager(new GridLayoutManager(this, 3));
        rcv_private.setHasFixedSize(true);
        adapter.setListener(this);

        // Private albums start with the adapter toggled once and the bottom bar hidden, and swap
        // the lock icon for unlock.
        if (isPrivate) {
            ll_bottom.setVisibility(View.GONE);
            adapter.toggleSelectMode();
            iv_delete.setVisibility(View.VISIBLE);
            iv_change.setVisibility(View.VISIBLE);
            iv_lock.setImageResource(R.drawable.ic_unlock);
        }

        if (bucket.getBoolean("SHOW_ADS")) {
            // Shows only if the shared manager has an ad ready and more than three minutes (180000
            // ms) have passed since lastAdShown; the callback records the time.
            if (InterstitialAdManager.getInstance().isAdLoaded() && System.currentTimeMillis() - lastAdShown > 3 * 60 * 1000) {
                ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogLightNoTitle);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
                new Handler().postDelayed(() -> {
                    progressDialog.dismiss();
                    InterstitialAdManager.getInstance().showAd(() -> lastAdShown = System.currentTimeMillis());
                }, 1500);

            }
        }
    }

    @Override
    public void onAlbumSelected(Album album) {
        // Private and not in select mode means a tap opens the item; in every other case a tap is
        // a selection change, so the title count and select-all state are refreshed.
        if (isPrivate) {
            if (selectMode) {
                updateTitle();
                if (allSelected()) {
                    select_all.setSelected(true);
                } else {
                    select_all.setSelected(false);
                }
            } else {
                // Clears the tapped item's flag so opening it does not leave it counted as
                // selected.
                album.setSelected(false);
                if (isVideo) {
                    // Hands the path as a URI to any app that views video; the raised flag shows
                    // the ad through onResume on return.
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(album.getPath()), "video/*"));
                    if (interstitialAd.isLoaded()) {
                        PrefUtils.putBoolean("SHOW_ADS", true);
                    }

                } else {
                    // With an ad ready, the viewer waits for the ad; SlideViewOpener, given this
                    // activity and the album, becomes the ad's listener after show is called.
                    if (interstitialAd.isLoaded()) {
                        ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
                        new Handler().postDelayed(() -> {
                            progressDialog.dismiss();
                            interstitialAd.show();
                            interstitialAd.setAdListener(new SlideViewOpener(this, album));
                        }, 1500);
                    } else {
                        // Without an ad, opens SlideViewActivity directly with the album parcelled
                        // under PATH.
                        Intent intent = new Intent(this, SlideViewActivity.class);
                        Bundle bucket = new Bundle();
                        bucket.putParcelable("PATH", album);
                        intent.putExtras(bucket);
                        startActivity(intent);
                    }
                }
            }
        } else {
            updateTitle();
            if (allSelected()) {
                select_all.setSelected(true);
            } else {
                select_all.setSelected(false);
            }
        }
    }

    @Override
    public void onConfirm(boolean isLock) {
        if (isLock) {
            String path = albums.get(0).getPath();
            // A path with more than 5 segments uses the text between the first "0/", or a
            // removable volume's root, and the last "/". For example
            // "/storage/emulated/0/DCIM/Camera/a.jpg" splits into 7 parts and gives
            // "DCIM/Camera"; shorter paths use "NoFolder".
            String folderName = path.split("/").length > 5 ? path.substring(SafUtils.getStorageFolderStart(this, path), path.lastIndexOf("/")) : "NoFolder";
            // Locking moves into the private photo or video folder of that name, with
            // fetchFileName false.
            moveFiles(PrivateFileStore.getVideoOrPhotoFolder(isVideo, folderName), false);
        } else {
            String path = albums.get(0).getPath();
            // Takes the text after the first "os/" up to the last "/", e.g. "x/Photos/Trip/b.jpg"
            // gives "Trip"; if "os/" is absent, indexOf gives -1 and the text starts at index 2.
            String folderName = path.substring(path.indexOf("os/") + 3, path.lastIndexOf("/"));
            // Paths holding NoFolder go to the public folder's root through an empty name;
            // unlocking passes fetchFileName true.
            moveFiles(PrivateFileStore.getPublicFolder(path.contains("NoFolder") ? "" : folderName), true);
            // Runs after moveFiles has already taken its selection list.
            exitSelectMode();
        }
    }

    /**
     * Requests storage access for dest and the first selected file, then moves the items selected
     * at the call, even when the access prompt answers after the selection was cleared.
     * A null or empty result shows a failure and stays here. Otherwise it opens
     * ActivitySecurityPhoto for the same media type and finishes.
     */
    private void moveFiles(File dest, boolean fetchFileName) {
        ArrayList<Album> selectedAlbums = adapter.getSelectedAlbums();
        SafAccess.ensureAccess(
                this,
                new SafCallback() {
                    @Override
                    public void onComplete() {
                        // Runs only after SafAccess reports completion; the lambda receives the
                        // task's result list.
                        new MoveFilesTask(
                                dest,
                                fetchFileName,
                                result -> {
                                    // Null and empty results are both treated as failure.
                                    if (result == null || result.isEmpty()) {
                                        ToastHelper.error(ActivitySelectPhoto.this, getString(R.string.fail))
                                                .show();
                                        return;
                                    }
                                    ToastHelper.success(ActivitySelectPhoto.this, getString(R.string.success)).show();

                                    Intent intent = new Intent(ActivitySelectPhoto.this, ActivitySecurityPhoto.class);
                                    intent.putExtra("IS_VIDEO", isVideo);
                                    // Opens the secured list for the same media type and closes
                                    // this screen, so back does not return to items that were
                                    // moved away.
                                    startActivity(intent);
                                    finish();
                                }, handler)
                                .moveAlbums(selectedAlbums);
                    }

                    @Override
                    public void onPrepare() {
                    }
                },
                dest,
                new File(selectedAlbums.get(0).getPath()));
    }
}
