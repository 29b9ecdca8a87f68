/*
 * Shows one hidden photo full screen and offers delete, share, details and unlock actions on it.
 * The Album passed under the "PATH" extra supplies the file path, which initViews stores in path
 * and album for the actions to read, so initViews must run in onCreate before any click. Clicks
 * arrive through onClick, which switches on the view id. Unlock opens a LockDialog whose
 * confirmation comes back through onConfirm, which works out the target folder and hands the file
 * to moveFileWithAccess. A successful delete or unlock reopens the photo list with IS_VIDEO false
 * and finishes this screen; an interstitial ad is loaded at creation.
 */
package com.ak41.applock.module.security.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.MoveFilesTask;
import com.ak41.applock.utils.BitmapDecoder;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.PrivateFileStore;
import com.ak41.applock.widget.TouchImageView;
import com.ak41.applock.widget.LockDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalterio.safaccess.SafAccess;
import com.jalterio.safaccess.SafCallbackAdapter;

import common.ui.toast.ToastHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

public class SlideViewActivity extends BaseActivity implements LockDialog.LockDialogListener {
    TouchImageView mPreview;
    TextView toolBar;
    InterstitialAd interstitialAd;
    private String path;
    /**
     * Created while the activity is built, so it is bound to that thread's looper; MoveFilesTask
     * receives it for posting its result.
     */
    private Handler handler = new Handler();
    /**
     * Kept so share, details and unlock can reuse the item passed in the intent.
     */
    private Album album;

    /**
     * Requires mPreview and toolBar to be bound and the intent to carry a non-null Album under
     * "PATH"; otherwise a NullPointerException follows. Tapping the title finishes the screen.
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        album = bundle.getParcelable("PATH");

        path = album.getPath();
        Bitmap myBitmap = BitmapDecoder.decodeScaledBitmap(path);
        mPreview.setImageBitmap(myBitmap);

        toolBar.setOnClickListener(v -> finish());
        toolBar.setText(getString(R.string.picture));
    }

    /**
     * Registers three test devices on the request so they get test ads, then starts loading the
     * interstitial; the ad unit id must already be set.
     */
    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("64824BB189215ABBE0AC3B3A69E87F5B");
        builder.addTestDevice("1649A4E3DFA99642EC898C87CD3D5C1B");
        builder.addTestDevice("5660CC40B0ADBF30070E652F4C4BCF0A");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews touches views of this layout, so it must come after setContentView.
        setContentView(R.layout.activity_slide_view);
        initViews();

        interstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before loadAd is called.
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        loadAd();
    }

    /**
     * Single click target for the four bound icons; each case builds its own dialog or action from
     * the current file path.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Confirmation dialog built from the shared warning layout, with the cancel button
                // and message made visible for this use.
                Dialog dialogDelete = new Dialog(this);
                dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogDelete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogDelete.setContentView(R.layout.dialog_warning_fail);
                Button btnOk = dialogDelete.findViewById(R.id.btn_ok);
                Button btnCancel = dialogDelete.findViewById(R.id.btn_cancel);
                TextView contentDialog = dialogDelete.findViewById(R.id.tv_content_dialog);
                TextView messDialog = dialogDelete.findViewById(R.id.tv_mess_dialog);
                ImageView iconDialog = dialogDelete.findViewById(R.id.icon_dialog);
                btnCancel.setVisibility(View.VISIBLE);
                iconDialog.setImageResource(R.drawable.ic_delete_black_24dp);
                contentDialog.setText(R.string.del);
                messDialog.setVisibility(View.VISIBLE);
                messDialog.setText(getString(R.string.noti_delete_file));
                btnCancel.setOnClickListener(v -> dialogDelete.dismiss());
                // After deleting, opens the photo list with IS_VIDEO false and finishes this
                // screen. A file that cannot be deleted shows a failure and the screen stays.
                btnOk.setOnClickListener(v -> {
                    // File.delete returns false instead of throwing when the file is missing or
                    // cannot be removed, which the check below turns into a failure toast.
                    boolean deleted = new File(path).delete();
                    if (!deleted) {
                        ToastHelper.error(this, getString(R.string.fail)).show();
                        dialogDelete.dismiss();
                        return;
                    }
                    ToastHelper.success(this, getString(R.string.success)).show();
                    dialogDelete.dismiss();
                    Intent intent = new Intent(this, ActivitySecurityPhoto.class);
                    intent.putExtra("IS_VIDEO", false);
                    startActivity(intent);
                    finish();
                });
                dialogDelete.show();
                break;
            case R.id.iv_share:
                shareImage(this, album.getPath());
                break;
            case R.id.iv_more:
                // The details dialog is not cancelable, so only the OK button closes it.
                Dialog dialogMore = new Dialog(this);
                dialogMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMore.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogMore.setContentView(R.layout.dialog_detail_image);
                dialogMore.setCancelable(false);
                Button btnOkMore = dialogMore.findViewById(R.id.btn_ok);
                TextView nameImage = dialogMore.findViewById(R.id.tv_name_image);
                TextView sizeImage = dialogMore.findViewById(R.id.tv_mess1);
                LinearLayout resolution = dialogMore.findViewById(R.id.ll_resolution);
                TextView resolutionImage = dialogMore.findViewById(R.id.tv_mess2);
                TextView dateImage = dialogMore.findViewById(R.id.tv_mess3);
                btnOkMore.setOnClickListener(v -> dialogMore.dismiss());

                resolution.setVisibility(View.VISIBLE);
                try {
                    // The file name is passed through PrefUtils.decodeBase64 for display; if that
                    // throws, the raw name is shown instead.
                    nameImage.setText(PrefUtils.decodeBase64(new File(album.getPath()).getName()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    nameImage.setText(new File(album.getPath()).getName());
                }
                // File.length is 0 for a missing file, which formatFileSize shows as "0 B".
                sizeImage.setText(formatFileSize(new File(album.getPath()).length()));
                File file = new File(album.getPath());
                // Formats the last-modified time in the default time zone; a missing file gives 0,
                // the epoch.
                dateImage.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(file.lastModified()));

                // Only read the image dimensions, without decoding the pixels
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(new File(file.getPath()).getAbsolutePath(), options);
                // If the file cannot be decoded, BitmapFactory sets outWidth to -1, so the text
                // starts with "-1".
                resolutionImage.setText(options.outWidth + " * " + options.outHeight);
                dialogMore.show();
                break;
            case R.id.iv_unlock:
                // onConfirm is called back on this activity.
                LockDialog dialog = new LockDialog(this,false,this);
                dialog.show(R.drawable.ic_unlock_files,
                        getString(R.string.unlock_title_dialog),
                        getString(R.string.unlock_mess_dialog));
                break;
        }
    }

    public static void shareImage(Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, "com.ak41.applock", new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks SafAccess to ensure access to destDir and the source file and, once it reports
     * completion, runs MoveFilesTask on media. A non-empty result map is merged into the saved
     * lock map with putAll, so equal keys replace older entries, and the list screen reopens; a
     * null or empty result shows a failure toast and the screen stays.
     */
    private void moveFileWithAccess(File destDir, boolean keepFileName, Album media) {
        SafAccess.ensureAccess(this, new SafCallbackAdapter() {
            @Override
            public void onComplete() {
                new MoveFilesTask(destDir, keepFileName, result -> {
                    if (result != null && !result.isEmpty()) {
                        LinkedHashMap<String, String> lockMap = PrivateFileStore.loadLockMap();
                        lockMap.putAll(result);
                        PrivateFileStore.saveLockMap(lockMap);
                        ToastHelper.success(SlideViewActivity.this,
                                getString(R.string.success)).show();
                        Intent intent = new Intent(SlideViewActivity.this, ActivitySecurityPhoto.class);
                        intent.putExtra("IS_VIDEO", false);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastHelper.error(SlideViewActivity.this,
                                getString(R.string.fail)).show();
                    }
                }, handler).execute(media);
            }
        }, destDir, new File(media.getPath()));
    }

    /**
     * For a path such as "/root/os/Trip/a.jpg" the folder is "Trip". A folder name containing
     * "NoFolder" becomes an empty name for getPublicFolder. The move keeps the file name.
     */
    @Override
    public void onConfirm(boolean isLock) {
        // Folder name between "os/" and the file name
        String folderName = path.substring(path.indexOf("os/") + 3,
                path.lastIndexOf("/"));
        moveFileWithAccess(
                PrivateFileStore.getPublicFolder(
                        folderName.contains("NoFolder") ? "" : folderName),
                true, album);
    }


    /**
     * Long.MIN_VALUE has no positive absolute value, so it is mapped to Long.MAX_VALUE and lands
     * in the EiB branch. Example: 1500 is at least 1024 and within the KB limit, giving 1500 /
     * 1024 = 1.46, printed as "1.5 KB". Negative sizes pick the unit by magnitude but keep their
     * sign. String.format uses the default locale, so the decimal separator may be a comma.
     */
    private static String formatFileSize(long size) {
        long absSize = (size == Long.MIN_VALUE) ? Long.MAX_VALUE : Math.abs(size);
        String value;

        // Each limit lies slightly below the next unit, so values that would round to 1024 move up a unit
        if (absSize < 1024) {
            value = size + " B";
        } else if (absSize <= 0xfffccccccccccccL >> 40) {
            value = String.format("%.1f KB", (double) size / (1L << 10));
        } else if (absSize <= 0xfffccccccccccccL >> 30) {
            value = String.format("%.1f MB", (double) size / (1L << 20));
        } else if (absSize <= 0xfffccccccccccccL >> 20) {
            value = String.format("%.1f GB", (double) size / (1L << 30));
        } else if (absSize <= 0xfffccccccccccccL >> 10) {
            value = String.format("%.1f TB", (double) size / (1L << 40));
        } else if (absSize <= 0xfffccccccccccccL) {
            // Divides by 2^50 in two steps, shifting out 10 bits before the division by 2^40.
            value = String.format("%.1f PiB", (double) (size >> 10) / (1L << 40));
        } else {
            // Same split for 2^60: 20 bits shifted out, then division by 2^40.
            value = String.format("%.1f EiB", (double) (size >> 20) / (1L << 40));
        }
        return value;
    }


}
