/*
 * Shows how many hidden audio, file, photo and video items exist, and opens the matching screen
 * when a tile is tapped. Each onStart shows a progress overlay and runs a FolderScanTask. The task
 * walks the Audios, Files, Photos and Videos subfolders of a folder named after the package and
 * collects paths into four lists off the main thread. onPostExecute then hides the overlay and
 * writes the list sizes into the count labels. onStop cancels a running scan, and ButterKnife
 * binds the view fields in onCreateView and releases them in onDestroyView.
 */
package com.ak41.applock.module.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ak41.applock.R;
import com.ak41.applock.module.security.audio.ActivitySecurityAudio;
import com.ak41.applock.module.security.files.ActivitySecurityFiles;
import com.ak41.applock.module.security.photo.ActivitySecurityPhoto;
import com.ak41.applock.utils.NativeAdHelper;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.FileTypes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PrivateFragment extends Fragment {
  /**
   * These view fields are set by PrivateFragment_ViewBinding and are null again after
   * onDestroyView.
   */
  TextView tv_count_file;

  TextView tv_count_music;

  TextView tv_count_photo;

  TextView tv_count_video;

  FrameLayout progress_bar;

  FrameLayout adView;
  private Unbinder unbinder;
  /**
   * Set in onCreate by a cast, so hosting this fragment in any other activity throws
   * ClassCastException; the scan reads the package name from it.
   */
  private MainActivity activity;
  /**
   * The scan in progress, or null when none is running or it was cancelled.
   */
  private AsyncTask scanTask;
  /**
   * When false, the next startScan skips one scan and sets it back to true.
   */
  private boolean shouldReload = true;

  /**
   * Filled on the background thread and read in onPostExecute. Each scan clears them first, so a
   * missing folder counts zero.
   */
  private ArrayList<String> videoPaths = new ArrayList<>();
  private ArrayList<String> photoPaths = new ArrayList<>();
  private ArrayList<String> filePaths = new ArrayList<>();
  private ArrayList<String> audioPaths = new ArrayList<>();

  /**
   * Called for the four tiles bound in PrivateFragment_ViewBinding. The video tile reuses
   * ActivitySecurityPhoto with the IS_VIDEO extra set to true, and any other id does nothing.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ctl_photo:
        startActivity(new Intent(getContext(), ActivitySecurityPhoto.class));
        return;
      case R.id.ctl_music:
        startActivity(new Intent(getContext(), ActivitySecurityAudio.class));
        return;
      case R.id.ctl_files:
        startActivity(new Intent(getContext(), ActivitySecurityFiles.class));
        return;
      case R.id.ctl_video:
        Intent intent = new Intent(getContext(), ActivitySecurityPhoto.class);
        intent.putExtra("IS_VIDEO", true);
        startActivity(intent);
        return;
      default:
        return;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = ((MainActivity) getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_private, container, false);
    // The Unbinder is kept so onDestroyView can release exactly these bindings.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Unbinding before super clears the view fields; a second unbind on the same Unbinder throws.
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The scan runs on every start, so the counts are refreshed after returning from the screens
    // opened in onClick.
    startScan();
  }

  @Override
  public void onStop() {
    super.onStop();
    cancelScan();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    NativeAdHelper.loadNativeAd(getActivity(), adView, (nativeAd, nativeAdView) -> {});
  }

  /**
   * cancel(true) may interrupt the worker thread. A cancelled AsyncTask does not call
   * onPostExecute, so the labels keep their last values. Nulling the field makes the next
   * startScan create a new task.
   */
  private void cancelScan() {
    if (scanTask != null) {
      if (!scanTask.isCancelled()) {
        scanTask.cancel(true);
      }
      scanTask = null;
    }
  }

  /**
   * Any earlier scan is cancelled before a new one starts, so only one task at a time fills the
   * shared path lists.
   */
  private void startScan() {
    if (shouldReload) {
      progress_bar.setVisibility(View.VISIBLE);
      cancelScan();
      scanTask = new FolderScanTask().execute();
    } else {
      shouldReload = true;
    }
  }

  /**
   * A non-static inner class, so it writes the fragment's lists and views directly.
   */
  public class FolderScanTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
      videoPaths.clear();
      photoPaths.clear();
      filePaths.clear();
      audioPaths.clear();
      // The folder name is a dot followed by the package name, for example ".a.b" for package a.b.
      File privateFolder = PrivateFileStore.getPublicFolder("." + activity.getPackageName());
      // listFiles returns null when the folder is missing or unreadable; the check below then
      // leaves every count at zero.
      File[] entries = privateFolder.listFiles();
      if (entries != null && entries.length > 0) {
        for (File entry : entries) {
          // Cancellation is checked only between top-level entries, so a subfolder walk that has
          // started runs to its end.
          if (isCancelled()) {
            return null;
          }
          // The name is mapped to a code first. Names are matched exactly and case-sensitively,
          // and any other entry keeps -1, matches no case in the next switch and is skipped.
          int action = -1;
          switch(entry.getName()) {
            case "Audios":
              action = 0;
              break;
            case "Files":
              action = 1;
              break;
            case "Photos":
              action = 2;
              break;
            case "Videos":
              action = 3;
              break;
          }
          switch (action) {
            case 0:
              audioPaths.clear();
              collectAudios(entry);
              continue;
            case 1:
              filePaths.clear();
              collectFiles(entry);
              continue;
            case 2:
              photoPaths.clear();
              collectPhotos(entry);
              continue;
            case 3:
              videoPaths.clear();
              collectVideos(entry);
              continue;
          }
        }
      }
      return null;
    }

    /**
     * Recursive walk. Entries whose raw name passes FileTypes.isFile are added, and then only the
     * entries that fail that test are searched as subfolders. For example, Files/a.pdf and
     * Files/sub/b.pdf are both added if isFile accepts those names, but a folder whose own name
     * passes isFile is never entered.
     */
    public void collectFiles(File file) {
      if (file.isDirectory()) {
        File[] matches = file.listFiles((dir, name) -> FileTypes.isFile(name));
        for (File match : matches) {
          filePaths.add(match.getAbsolutePath());
        }
        File[] others = file.listFiles((dir, name) -> !FileTypes.isFile(name));
        for (File other : others) {
          if (other.isDirectory()) {
            collectFiles(other);
          }
        }
      }
    }

    /**
     * Unlike collectFiles and collectAudios, each name is first passed through
     * PrefUtils.decodeBase64 and the result is tested. A name that throws while decoding is left
     * out of both filters, so it is neither counted nor entered.
     */
    public void collectPhotos(File file) {
      if (file.isDirectory()) {
        File[] matches = file.listFiles((dir, s) -> {
          try {
            return FileTypes.isPhoto(PrefUtils.decodeBase64(s));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
          }
        });
        for (File match : matches) {
          photoPaths.add(match.getAbsolutePath());
        }
        File[] others = file.listFiles((dir, s) -> {
          try {
            return !FileTypes.isPhoto(PrefUtils.decodeBase64(s));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
          }
        });
        for (File other : others) {
          if (other.isDirectory()) {
            collectPhotos(other);
          }
        }
      }
    }

    /**
     * Same walk as collectPhotos, using FileTypes.isVideo on the decoded name to choose both the
     * matches and the subfolders to enter.
     */
    public void collectVideos(File file) {
      if (file.isDirectory()) {
        File[] matches = file.listFiles((dir, s) -> {
          try {
            return FileTypes.isVideo(PrefUtils.decodeBase64(s));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
          }
        });
        for (File match : matches) {
          videoPaths.add(match.getAbsolutePath());
        }
        File[] others = file.listFiles((dir, s) -> {
          try {
            return !FileTypes.isVideo(PrefUtils.decodeBase64(s));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
          }
        });
        for (File other : others) {
          if (other.isDirectory()) {
            collectVideos(other);
          }
        }
      }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      progress_bar.setVisibility(View.GONE);
      tv_count_file.setText("" + filePaths.size());
      tv_count_music.setText("" + audioPaths.size());
      tv_count_photo.setText("" + photoPaths.size());
      tv_count_video.setText("" + videoPaths.size());
    }

    /**
     * Same walk as collectFiles, but it tests raw names with FileTypes.isAudio.
     */
    public void collectAudios(File file) {
      if (file.isDirectory()) {
        File[] matches = file.listFiles((dir, name) -> FileTypes.isAudio(name));
        for (File match : matches) {
          audioPaths.add(match.getAbsolutePath());
        }
        File[] others = file.listFiles((dir, name) -> !FileTypes.isAudio(name));
        for (File other : others) {
          if (other.isDirectory()) {
            collectAudios(other);
          }
        }
      }
    }
  }
}
