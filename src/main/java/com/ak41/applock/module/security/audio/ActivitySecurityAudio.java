/*
 * Lists audio files kept in a private store, plays them one at a time through a single
 * MediaPlayer, and lets the user select, delete or move files back out. onStart starts an
 * AudioScanTask whose result arrives in onResult, which fills audioList and the adapter; list
 * clicks, the popup menu and onclick then drive playback or selection mode. playAudio resets the
 * player and prepares it asynchronously, onPrepared seeks to elapsedMs and starts, and
 * progressTicker advances elapsedMs by one second per tick on playbackHandler. Moving out goes
 * through moveOutAudio, which asks SafAccess for access, runs an AudioHider and merges its result
 * into the lock map held by PrivateFileStore. currentIndex, elapsedMs, isPlaying and selectMode
 * are shared by all of these paths.
 */
package com.ak41.applock.module.security.audio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.ToastHelper;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AudioAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.audio.AudioHider;
import com.ak41.applock.audio.AudioScanTask;
import com.ak41.applock.utils.InterstitialAdManager;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.LockDialog;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafCallbackAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Vault screen that lists hidden audio files and plays them back with a simple
 * progress ticker driven by {@link Handler#postDelayed(Runnable, long)}.
 * Queue navigation (prev/next) is index-based with wrap-around.
 */
public class ActivitySecurityAudio extends BaseActivity implements ResultCallback, AudioAdapter.AudioItemListener,LockDialog.LockDialogListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    /**
     * Refilled in onResult from each scan and handed to the adapter through setItems; prev/next
     * wrap-around and the select-all count use its size.
     */
    private ArrayList<AudioDetail> audioList = new ArrayList<>();
    RecyclerView rcv_private;
    ImageView ivAddAudio;
    private AudioAdapter audioAdapter;
    /**
     * True while the selection toolbar is shown; onBackPressed, the iv_change button and
     * exitSelectionMode clear it again.
     */
    private boolean selectMode;
    /**
     * Set in initViews; while items are selected, the count is appended as " (n)".
     */
    private String screenTitle;
    ProgressDialog progressDialog;

    ImageView iv_play, iv_next, iv_prev, iv_empty_photo, iv_equalizer, iv_change;
    TextView tv_name_song, tv_duration, toolbar_title, tv_content1, tv_content2;
    LinearLayout ll_emty, ll_bottom, ll_progress;
    private MediaPlayer mediaPlayer;
    /**
     * Set in playAudio as soon as prepareAsync has been called, and cleared by both pause paths;
     * togglePlayback chooses between pause and play from it.
     */
    private boolean isPlaying;
    private PopupMenu popupMenu;
    /**
     * Index into the adapter's items of the current track. With 3 items, next from index 2 wraps
     * to 0, and prev from index 0 wraps to 2.
     */
    private int currentIndex;
    /**
     * Passed to AudioHider only, so the removeCallbacksAndMessages(null) call on playbackHandler
     * in playAudio clears ticker posts and nothing else.
     */
    private Handler handler = new Handler();
    private Handler playbackHandler = new Handler();
    private long lastPromptTime; // Interstitial ad cooldown tracker


    View ctl_player;
    /**
     * Position in milliseconds counted by the ticker. Item clicks, prev, next and the Play menu
     * entry set it to 0 before playing; togglePlayback leaves it as it is, so a resume continues
     * from the count.
     */
    private long elapsedMs = 1000;

    /**
     * One shared instance, so removeCallbacks can match and cancel the posts made with it.
     */
    private Runnable progressTicker = () ->  updateProgress();

    /**
     * The pause branch stops the ticker without touching elapsedMs, which is what lets the later
     * resume seek back to the same point.
     */
    private void togglePlayback() {
        if (isPlaying) {
            iv_equalizer.setImageResource(R.drawable.ic_equalizer_paused);
            mediaPlayer.pause();
            isPlaying = false;
            iv_play.setSelected(isPlaying);
            playbackHandler.removeCallbacks(progressTicker);
        } else {
            // Resuming goes through playAudio, which resets the player and prepares the source
            // again; onPrepared then seeks to elapsedMs.
            playAudio(audioAdapter.getItem(currentIndex));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, including the return from ActivitySelectAudio,
        // so newly added files show up.
        loadAudios();
    }

    /**
     * No shown code sets this to false; when it is false, the next loadAudios skips one scan and
     * sets it back to true.
     */
    private boolean needsReload = true;

    private void loadAudios() {
        if (needsReload) {
            // Any running scan and unlock task are cancelled first, so only the newly started scan
            // can deliver a result.
            cancelTasks();
            loadTask = new AudioScanTask(this).execute();
            ll_progress.setVisibility(View.VISIBLE);
        } else {
            needsReload = true;
        }
    }

    /**
     * The handles are kept so cancelTasks, which onStop calls, can cancel the tasks.
     */
    private AsyncTask loadTask, unlockTask;

    private void cancelTasks() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            // The handle is nulled after cancelling, so a repeated cancelTasks call does nothing.
            this.loadTask = null;
        }
        if (unlockTask != null) {
            if (!unlockTask.isCancelled()) {
                unlockTask.cancel(true);
            }
            this.unlockTask = null;
        }
    }

    @Override
    public void onStop() {
        cancelTasks();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Does the same as exitSelectionMode, and also calls toggleSelectMode to switch the
        // adapter out of selection mode, which exitSelectionMode does not do.
        if (selectMode) {
            audioAdapter.deselectAll();
            toolbar_title.setText(screenTitle);
            select_all.setSelected(false);
            selectMode = false;
            ll_bottom.setVisibility(View.GONE);
            ivAddAudio.setVisibility(View.VISIBLE);
            audioAdapter.toggleSelectMode();
            iv_change.setImageResource(R.drawable.ic_change_files);
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // The adapter and the player are created here, before onStart and onPause run, because
        // both of those use them.
        audioAdapter = new AudioAdapter(true);
        audioAdapter.setListener(this);
        setupListeners();
        initPlayer();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player is nulled. Pending ticks are then dropped, so no ticker runs
        // once the player is gone.
        mediaPlayer.release();
        mediaPlayer = null;
        playbackHandler.removeCallbacks(progressTicker);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Resetting returns the player to its idle state. Returning false makes MediaPlayer call
        // onCompletion next, which is empty; isPlaying and the ticker are left unchanged here.
        mp.reset();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Does the same as the pause branch of togglePlayback but runs unconditionally, so
        // elapsedMs is kept and the play button resumes from it.
        iv_equalizer.setImageResource(R.drawable.ic_equalizer_paused);
        mediaPlayer.pause();
        isPlaying = false;
        iv_play.setSelected(isPlaying);
        playbackHandler.removeCallbacks(progressTicker);
    }

    /**
     * Called when prepareAsync finishes, so playback starts off the main thread's blocking path.
     * Playback starts at elapsedMs: 0 for a new track, the count so far when resuming.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.seekTo((int) elapsedMs);
        mp.start();
    }

    ImageView select_all;

    /**
     * Dispatches clicks by view id to playback, selection, delete and unlock actions.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                togglePlayback();
                break;
            case R.id.iv_prev:
                // The count is zeroed before playAudio, so onPrepared seeks to the start of the
                // new track.
                elapsedMs = 0;
                if (currentIndex > 0) {
                    --currentIndex;
                    playAudio(audioAdapter.getItem(currentIndex));
                } else {
                    currentIndex = audioList.size() - 1;
                    playAudio(audioAdapter.getItem(currentIndex));
                }
                break;
            case R.id.iv_next:
                elapsedMs = 0;
                if (currentIndex < audioList.size() - 1) {
                    ++currentIndex;
                    playAudio(audioAdapter.getItem(currentIndex));
                } else {
                    currentIndex = 0;
                    playAudio(audioAdapter.getItem(currentIndex));
                }
                break;

            case R.id.iv_change:
                // Switches the adapter first and pauses playback, if it is playing, so the ticker
                // stops. Entering selection mode also hides the player panel.
                audioAdapter.toggleSelectMode();

                if (isPlaying) {
                    togglePlayback();
                }
                if (!selectMode) {
                    selectMode = true;
                    ll_bottom.setVisibility(View.VISIBLE);
                    ivAddAudio.setVisibility(View.GONE);
                    iv_change.setImageResource(R.drawable.ic_cancel_files);
                    ctl_player.setVisibility(View.GONE);
                } else {
                    selectMode = false;
                    toolbar_title.setText(screenTitle);
                    ll_bottom.setVisibility(View.GONE);
                    ivAddAudio.setVisibility(View.VISIBLE);
                    iv_change.setImageResource(R.drawable.ic_change_files);
                }
                break;
            case R.id.select_all:
                // Toggles between none and all selected; selecting all shows the full list size in
                // the title, for example "title (5)".
                if (audioAdapter.isAllSelected()) {
                    audioAdapter.deselectAll();
                    toolbar_title.setText(screenTitle);
                    select_all.setSelected(false);
                } else {
                    audioAdapter.selectAll();
                    toolbar_title.setText(screenTitle + " (" + audioList.size() + ")");
                    select_all.setSelected(true);
                }
                break;
            case R.id.delete:
                // With nothing selected only a warning is shown; confirmDelete(null) means "delete
                // every selected item".
                if (audioAdapter.getSelectedItemsCopy().size() == 0) {
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                } else
                    confirmDelete(null);
                break;
            case R.id.lock:
                if (audioAdapter.getSelectedItemsCopy().size() == 0) {
                    ToastHelper.warning(this, getString(R.string.select_emty)).show();
                } else {
                    // The dialog reports its confirmation through onConfirm, which starts
                    // UnlockTask for the selected items.
                    LockDialog lockDialog = new LockDialog(this, false, this);
                    lockDialog.show(R.drawable.ic_unlock_files, getString(R.string.unlock_title_dialog), getString(R.string.unlock_mess_dialog));

                }
                break;
        }
    }

    /**
     * Counts the selected flags on audioList directly: 2 selected gives "title (2)", and 0 gives
     * the plain title.
     */
    public void updateSelectionTitle() {
        int count = 0;
        for (int i = 0; i < audioList.size(); i++)
            if (audioList.get(i).isSelected())
                count++;

        if (count == 0)
            toolbar_title.setText(screenTitle);
        else
            toolbar_title.setText(screenTitle + " (" + count + ")");
    }

    /**
     * Clears the selection and restores the normal toolbar, but does not call
     * audioAdapter.toggleSelectMode; confirmDelete and UnlockTask call that themselves.
     */
    public void exitSelectionMode() {
        audioAdapter.deselectAll();
        toolbar_title.setText(screenTitle);
        select_all.setSelected(false);
        selectMode = false;
        ll_bottom.setVisibility(View.GONE);
        ivAddAudio.setVisibility(View.VISIBLE);
        iv_change.setImageResource(R.drawable.ic_change_files);
    }

    public void setupListeners() {
        // Tapping the title acts like the back button, so in selection mode it leaves that mode.
        toolbar_title.setOnClickListener(v -> onBackPressed());
        ivAddAudio.setOnClickListener(v -> {
            // On return from the picker, onStart runs again and rescans the list.
            Intent intent = new Intent(this, ActivitySelectAudio.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    public void initPlayer() {
        // One player is reused for every track; playAudio resets it before each new data source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void initViews() {
        // Fills the title and the empty-state texts shown when the scan finds no audio.
        screenTitle = getString(R.string.audio);
        toolbar_title.setText(screenTitle);
        iv_empty_photo.setImageResource(R.drawable.ic_emty_audio);
        tv_content1.setText(R.string.no_private_audio);
        tv_content2.setText(R.string.click_plus_audio);
    }

    /**
     * The position is counted here, one second per tick, and is never read from the MediaPlayer.
     * Each call adds 1000 ms and posts itself again 1000 ms later. The chain stops when the
     * adapter has no items or when the count reaches the track duration. Reaching the
     * duration pauses playback and resets the count to 0.
     */
    public void updateProgress() {
        // Returns without posting again, so the ticker chain ends for an empty list.
        if (audioAdapter.getItemCount() == 0) return;
        // Example with a 5000 ms track: the first tick, 1 s after playAudio, shows 0:00/0:05 and
        // moves the count to 1000; the fifth tick shows 0:04; the sixth finds 5000 >= 5000, pauses
        // through togglePlayback and sets the count to 0.
        if (elapsedMs >= audioAdapter.getItem(currentIndex).getDuration()) {
            togglePlayback();
            elapsedMs = 0;
            return;
        }
        // The label shows the count before it is advanced, so it trails the one-second posting by
        // one tick.
        tv_duration.setText(formatDuration(elapsedMs) + "/" + formatDuration(audioAdapter.getItem(currentIndex).getDuration()));
        elapsedMs += 1000;
        playbackHandler.postDelayed(progressTicker, 1000);
    }

    @Override
    public void onItemClick(View v, AudioDetail audio, int position) {

        if (selectMode) {
            if (audio.isSelected()) {
                audio.setSelected(false);
            } else {
                audio.setSelected(true);
            }
            updateSelectionTitle();
            // A full redraw is needed so the changed check state is shown.
            audioAdapter.notifyDataSetChanged();
        } else {
            currentIndex = position;
            elapsedMs = 0;
            playAudio(audio);
        }
        if (audioAdapter.isAllSelected())
            select_all.setSelected(true);
        else
            select_all.setSelected(false);
    }


    @Override
    public void onItemMoreClick(View view, AudioDetail audio, int index) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getBaseContext(), R.style.menuStyle);
        popupMenu = new PopupMenu(wrapper, view);
        popupMenu.inflate(R.menu.popup_menu_files);
        // The shared file menu is reused, with its Open entry removed for audio.
        popupMenu.getMenu().removeItem(R.id.action_open);
        try {
            // Reflection reaches PopupMenu's private mPopup helper and calls its
            // setForceShowIcon(true) so the menu shows icons. Any exception is only printed, and
            // the menu then opens without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_play:
                    currentIndex = index;
                    elapsedMs = 0;
                    playAudio(audio);
                    break;
                case R.id.action_detail:
                    // Details dialog: file name, size through formatSize, and last-modified time.
                    // For a missing file, File.length and File.lastModified both return 0, so it
                    // shows "0 B" and the epoch time.
                    Dialog dialog = new Dialog(ActivitySecurityAudio.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);


                    dialog.setContentView(R.layout.dialog_detail_image);

                    // Not cancelable, so only the OK button closes it.
                    dialog.setCancelable(false);


                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    TextView tv_name_image = dialog.findViewById(R.id.tv_name_image);
                    TextView tv_content = dialog.findViewById(R.id.tv_mess1);
                    TextView tv_content2 = dialog.findViewById(R.id.tv_mess3);


                    btn_ok.setOnClickListener(v -> dialog.dismiss());
                    tv_name_image.setText(new File(audio.getPath()).getName());
                    tv_content.setText(formatSize(new File(audio.getPath()).length()));
                    File file = new File(audio.getPath());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String createDate = formatter.format(file.lastModified());
                    tv_content2.setText(createDate);
                    dialog.show();
                    break;
                case R.id.action_move_out:

                    // Confirmation dialog for moving this one file back out to public storage.
                    final Dialog dialogUnlock = new Dialog(ActivitySecurityAudio.this);
                    dialogUnlock.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogUnlock.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    dialogUnlock.setContentView(R.layout.dialog_warning_fail);

                    Button yesBtnUnlock = dialogUnlock.findViewById(R.id.btn_ok);
                    Button noBtnUnlock = dialogUnlock.findViewById(R.id.btn_cancel);
                    TextView txtTitleUnlock = dialogUnlock.findViewById(R.id.tv_content_dialog);
                    TextView txtMessUnlock = dialogUnlock.findViewById(R.id.tv_mess_dialog);
                    ImageView iconUnlock = dialogUnlock.findViewById(R.id.icon_dialog);


                    noBtnUnlock.setVisibility(View.VISIBLE);
                    noBtnUnlock.setOnClickListener(v -> dialogUnlock.dismiss());
                    txtMessUnlock.setVisibility(View.VISIBLE);
                    txtMessUnlock.setText(getString(R.string.unlock_mess_dialog));
                    txtTitleUnlock.setText(getString(R.string.unlock_title_dialog));
                    iconUnlock.setImageResource(R.drawable.ic_unlock_files);

                    yesBtnUnlock.setOnClickListener(v -> {
                        String privPath = audio.getPath();
                        // Takes the text between the first "os/" and the last "/": a path ending
                        // "os/Music/a.mp3" gives "Music". Paths containing "NoFolder" use ""
                        // instead.
                        String publicPath = privPath.substring(privPath.indexOf("os/") + 3, privPath.lastIndexOf("/"));
                        // Success shows and the list reloads once AudioHider has reported.
                        moveOutAudio(PrivateFileStore.getPublicFolder(privPath.contains("NoFolder") ? "" : publicPath), audio, moved -> {
                            if (!moved.isEmpty())
                                ToastHelper.success(this, getString(R.string.success)).show();
                            loadAudios();
                        });

                        // Playback is paused and the UI reset right away, without waiting for
                        // AudioHider to report.
                        if (isPlaying)
                            togglePlayback();

                        ctl_player.setVisibility(View.GONE);

                        exitSelectionMode();
                        toolbar_title.setText(screenTitle);
                        dialogUnlock.dismiss();
                    });
                    dialogUnlock.show();
                    break;
                case R.id.action_delete:
                    confirmDelete(audio);
                    break;
                default:
                    return false;
            }

            return true;
        });
        popupMenu.show();
    }

    /**
     * A null item is ignored. Otherwise the player panel is shown, the equalizer animation started
     * and the title set before the source is loaded.
     */
    private void playAudio(AudioDetail audio) {
        if (audio == null) return;
        if (!ctl_player.isShown())
            ctl_player.setVisibility(View.VISIBLE);
        iv_equalizer.setImageResource(R.drawable.ic_equalizer);
        // The cast needs ic_equalizer to be an AnimationDrawable; any other drawable type throws
        // ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_equalizer.getDrawable();
        animationDrawable.start();
        tv_name_song.setText(audio.getTitle());
        tv_name_song.setSelected(true);
        // reset is required before setDataSource, because the same player may still hold the
        // previous track.
        mediaPlayer.reset();
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        try {
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepareAsync();// prepare async to not block main thread
            // The flag and the ticker are set before onPrepared starts the audio. If setDataSource
            // throws, neither is set; the catch stops the equalizer and shows the failure.
            isPlaying = true;
            iv_play.setSelected(isPlaying);
            // Drops any earlier tick, so two ticker chains never run at once and advance the count
            // twice per second.
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler.postDelayed(progressTicker, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
            iv_equalizer.setImageResource(R.drawable.ic_equalizer_paused);
            ToastHelper.error(this, getString(R.string.fail)).show();
        }


    }

    /**
     * Example: 125000 ms gives minute 2 and second 5, shown as "2:05". There is no hour field, so
     * 3725000 ms shows as "62:05".
     */
    private String formatDuration(long duration) {
        long second = (duration / 1000) % 60;
        long minute = duration / (1000 * 60);
        String minuteString = Long.toString(minute);
        String secondString = Long.toString(second);
        // second is always below 60, so this branch keeps both digits as they are; a single digit
        // is padded with "0".
        if (secondString.length() >= 2) secondString = secondString.substring(0, 2);
        else secondString = "0" + secondString;
        return minuteString + ":" + secondString;
    }

    /**
     * A null audio means the bulk delete of every selected item, which also switches the adapter
     * out of selection mode. A non-null audio deletes only that file.
     */
    public void confirmDelete(AudioDetail audio) {
        final Dialog dialog = new Dialog(ActivitySecurityAudio.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_warning_fail);

        Button yesBtn = dialog.findViewById(R.id.btn_ok);
        Button noBtn = dialog.findViewById(R.id.btn_cancel);
        TextView txtTitle = dialog.findViewById(R.id.tv_content_dialog);
        TextView txtMess = dialog.findViewById(R.id.tv_mess_dialog);
        ImageView icon = dialog.findViewById(R.id.icon_dialog);

        noBtn.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_delete_black_24dp);
        txtTitle.setText(R.string.del);
        txtMess.setVisibility(View.VISIBLE);
        txtMess.setText(getString(R.string.noti_delete_file));
        noBtn.setOnClickListener(v -> dialog.dismiss());
        yesBtn.setOnClickListener(v -> {
            if (audio == null) {
                for (AudioDetail audioDetail : audioAdapter.getSelectedItemsCopy()) {
                    File file = new File(audioDetail.getPath());
                    file.delete();
                }
                audioAdapter.toggleSelectMode();
            } else {
                File file = new File(audio.getPath());
                file.delete();
            }
            // Selected entries are removed from the adapter right away; the scan started next then
            // replaces the list.
            audioAdapter.removeSelected();

            loadAudios();
            // Deleting can remove the playing file, so playback is paused and the player panel
            // hidden.
            if (isPlaying)
                togglePlayback();

            ctl_player.setVisibility(View.GONE);

            ToastHelper.success(this, getString(R.string.success)).show();
            dialog.dismiss();
            exitSelectionMode();
        });
        dialog.show();


    }

    @Override
    public void onResult(Object result) {
        audioList.clear();
        // The scan result is cast unchecked to a collection of AudioDetail and copied into the
        // existing list, which the adapter shares.
        audioList.addAll((Collection<AudioDetail>) result);
        ll_progress.setVisibility(View.GONE);
        audioAdapter.setItems(audioList);
        rcv_private.setAdapter(audioAdapter);
        rcv_private.setLayoutManager(new LinearLayoutManager(this));
        rcv_private.setHasFixedSize(true);
        // The iv_change button and the empty-state panel alternate based on whether any audio was
        // found.
        if (audioList.size() > 0) {
            iv_change.setVisibility(View.VISIBLE);
            ll_emty.setVisibility(View.GONE);
        } else {
            iv_change.setVisibility(View.GONE);
            ll_emty.setVisibility(View.VISIBLE);
        }
        // An interstitial is shown only when one is loaded, the list is not empty, and more than
        // 180000 ms (3 * 60 * 1000) have passed since the last one. lastPromptTime starts at 0, so
        // the first result that qualifies passes.
        if (InterstitialAdManager.getInstance().isAdLoaded()
                && audioList.size() > 0
                && System.currentTimeMillis() - lastPromptTime > 3 * 60 * 1000) {
            ProgressDialog dialog = new ProgressDialog(ActivitySecurityAudio.this, R.style.DialogLightNoTitle);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
            // A loading dialog is shown for 1500 ms before the ad. The cooldown restarts only from
            // the ad's own callback.
            new Handler().postDelayed(() -> {
                dialog.dismiss();
                InterstitialAdManager.getInstance().showAd(() -> {
                    lastPromptTime = System.currentTimeMillis();
                });
            }, 1500);
        }
    }

    /**
     * done receives AudioHider's map before the null/empty check, so callers hear about failures
     * too. Only a non-empty map is added to the saved lock map, and it overrides existing keys.
     */
    private void moveOutAudio(File file, AudioDetail audioDetail, ResultCallback<HashMap<String, String>> done) {
        SafAccess.ensureAccess(this, new SafCallbackAdapter(){
            @Override
            public void onComplete() {
                new AudioHider(file, moved -> {
                    done.onResult(moved);
                    if (moved == null || moved.isEmpty()) {
                        ToastHelper.error(ActivitySecurityAudio.this, getString(R.string.fail)).show();
                        return;
                    }
                    // Load, merge, then save: the stored map keeps its earlier entries and gains
                    // the moved ones.
                    LinkedHashMap map = PrivateFileStore.loadLockMap();
                    map.putAll(moved);
                    PrivateFileStore.saveLockMap(map);
                }, handler).execute(audioDetail);
            }
        }, file, new File(audioDetail.getPath()));
    }

    /**
     * isLock is not used here. The same unlock runs either way.
     */
    @Override
    public void onConfirm(boolean isLock) {
        progressDialog = new ProgressDialog(ActivitySecurityAudio.this, R.style.DialogLightNoTitle);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        // The task handle is stored so cancelTasks, which onStop calls, can cancel it.
        unlockTask = new UnlockTask().execute();
    }

    /**
     * Starts one move per selected item and counts the reports in movesLeft, so the progress
     * dialog closes only after the last one has reported.
     */
    public class UnlockTask extends AsyncTask<List<AudioDetail>, Void, Void> {
        private int movesLeft;
        private boolean moveFailed;

        @Override
        protected Void doInBackground(List<AudioDetail>... params) {
            List<AudioDetail> audioDetails = audioAdapter.getSelectedItemsCopy();
            // Set before any move starts, so every report counts down from the full total; the
            // lock button opens the dialog only when at least one item is selected.
            movesLeft = audioDetails.size();
            for (int i = 0; i < audioDetails.size(); i++) {
                String path = audioDetails.get(i).getPath();
                String publicPath = path.substring(path.indexOf("os/") + 3, path.lastIndexOf("/"));
                // The last move to report shows success, if none failed, and closes the dialog.
                moveOutAudio(PrivateFileStore.getPublicFolder(path.contains("NoFolder") ? "" : publicPath), audioDetails.get(i), moved -> {
                    // The OR keeps a failure sticky. With 3 moves where the second returns empty,
                    // the third report closes the dialog with no success toast.
                    moveFailed |= moved.isEmpty();
                    if (--movesLeft > 0)
                        return;
                    if (!moveFailed)
                        ToastHelper.success(ActivitySecurityAudio.this, getString(R.string.success)).show();
                    progressDialog.dismiss();
                });
            }
            return null;
        }

        /**
         * The moves may still be running here. The scan loadAudios starts runs after them, as
         * AsyncTask runs its tasks one at a time, and the last move to report closes the progress
         * dialog opened in onConfirm.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            exitSelectionMode();
            // Checked after exitSelectionMode has deselected everything; when the adapter still
            // reports all selected, the empty state is shown and no rescan starts.
            if (audioAdapter.isAllSelected()) {
                iv_change.setVisibility(View.GONE);
                ll_emty.setVisibility(View.VISIBLE);
            } else {
                loadAudios();
            }
            toolbar_title.setText(screenTitle);
            // Switches the adapter out of selection mode, which exitSelectionMode leaves alone.
            audioAdapter.toggleSelectMode();
        }
    }

    // Binary-prefixed size with one decimal place; PiB and EiB are pre-shifted to stay in range.
    private static String formatSize(long size) {
        // Math.abs(Long.MIN_VALUE) overflows to a negative value, so that one input is mapped to
        // Long.MAX_VALUE. The sign of the output still comes from size.
        long absSize = size == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(size);
        String result;
        if (absSize < 1024L) {
            result = size + " B";
        } else if (absSize <= 1048524L) {
            result = String.format("%.1f KB", size / 1024.0);
        } else if (absSize <= 1073689395L) {
            result = String.format("%.1f MB", size / 1.048576E06);
        } else if (absSize <= 1099457940684L) {
            result = String.format("%.1f GB", size / 1.073741824E09);
        } else if (absSize <= 1125844931261235L) {
            result = String.format("%.1f TB", size / 1.099511627776E12);
        } else if (absSize <= 1152865209611504844L) {
            result = String.format("%.1f PiB", (size >> 10) / 1.099511627776E12);
        } else {
            result = String.format("%.1f EiB", (size >> 20) / 1.099511627776E12);
        }
        return result;
    }
}
