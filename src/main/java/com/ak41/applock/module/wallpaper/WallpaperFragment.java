/*
 * Lists the bundled wallpaper assets in a RecyclerView and offers a gallery image as an
 * alternative. onViewCreated loads the asset names into the shared ThemeResources.pendingNames
 * list and wires the gallery button. That button asks for storage permission, and on grant
 * showDialog lets the user choose a target. The choice is recorded in pickTarget and the image
 * chooser starts. onActivityResult passes the picked URI to startCrop, which starts a UCrop screen
 * with request code 10. The crop result then writes the cropped file path into the "MY_PREFS"
 * preferences and finishes the activity. The CLICK_GALLERY flag is set while picking and cleared
 * after a successful crop or in onDestroy.
 */
package com.ak41.applock.module.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.adapter.WallpaperAdapter;
import com.ak41.applock.base.ThemeResources;
import com.ak41.applock.utils.PrefUtils;
import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WallpaperFragment extends Fragment {

    /**
     * Same file name as WallpaperImageFragment.PREFS_NAME, so both flows write keys into one
     * preference file.
     */
    public static String PREFS_NAME = "MY_PREFS";
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    RelativeLayout galleryButton;
    int prefsMode = Context.MODE_PRIVATE;
    private SharedPreferences prefs;
    /**
     * Request code for the image chooser. The crop screen uses 10, so onActivityResult can tell
     * the two results apart.
     */
    private int requestCode = 1;
    // 1 = app lock wallpaper, 2 = lock screen wallpaper, 3 = both
    private int pickTarget;
    /**
     * Subfolder under the public Downloads directory that receives the cropped image.
     */
    public String folderName = "PhotoVault";
    /**
     * Asset file names under "wallpaper", filled in onViewCreated.
     */
    String[] wallpaperFiles = null;
    private PermissionListener permissionListener;

    /**
     * Each of the three options dismisses the dialog and stores pickTarget before launching the
     * chooser. The crop result arrives later and reads that field to decide which keys to write.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_wallpaper);
        LinearLayout btnAppLock = dialog.findViewById(R.id.li_wallpaper);
        btnAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickTarget = 1;
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), requestCode);
                PrefUtils.putBoolean("CLICK_GALLERY", true);
            }
        });

        LinearLayout btnLockScreen = dialog.findViewById(R.id.li_gallery);
        btnLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickTarget = 2;
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), requestCode);
                PrefUtils.putBoolean("CLICK_GALLERY", true);
            }
        });

        LinearLayout btnBoth = dialog.findViewById(R.id.li_both);
        btnBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickTarget = 3;
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), requestCode);
                PrefUtils.putBoolean("CLICK_GALLERY", true);
            }
        });
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First stage: a chooser result with a URI. A cancelled pick usually has no data and leads
        // to nothing. The incoming requestCode is passed on, but startCrop always starts the crop
        // with code 10.
        if (requestCode == this.requestCode && data != null && data.getData() != null) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                startCrop(uri, requestCode);
            }
        }
        // 10 is the request code used when starting the crop screen
        if (requestCode == 10 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The gallery flow is complete, so the flag set in requestPermission and
                // showDialog is cleared.
                PrefUtils.putBoolean("CLICK_GALLERY", false);
                // UCrop returns the output URI given in startCrop, so path points to
                // Downloads/PhotoVault/icon_gallery_<pickTarget>.png.
                final Uri resultUri = UCrop.getOutput(data);
                String path = resultUri.getPath();
                SharedPreferences.Editor editor = prefs.edit();
                Log.e("WallpaperDebug", "onActivityResult: " + pickTarget);
                // Each target empties its asset-wallpaper key and stores the device image path
                // under the matching key. Target 3 writes all four keys with the same path. With
                // pickTarget still 0, its default, no key is written, but the toast and finish
                // still happen.
                if (pickTarget == 1) {
                    editor.putString("wallpaper_lock", "");
                    editor.putString("lock_deviceimage", path);
                    editor.apply();
                } else if (pickTarget == 2) {
                    editor.putString("wallpaper_lock_screen", "");
                    editor.putString("deviceimage_lock_screen", path);
                    editor.apply();
                } else if (pickTarget == 3) {
                    editor.putString("wallpaper_lock", "");
                    editor.putString("wallpaper_lock_screen", "");
                    editor.putString("lock_deviceimage", path);
                    editor.putString("deviceimage_lock_screen", path);
                    editor.apply();
                }
                Toast.makeText(getActivity(), getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up the views; adapter and listeners are attached in
        // onViewCreated once the view exists.
        View root = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);
        galleryButton = root.findViewById(R.id.btn_gallery);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the gallery flag so it does not stay set after the screen is gone.
        PrefUtils.putBoolean("CLICK_GALLERY", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AssetManager am = getActivity().getAssets();
        try {
            wallpaperFiles = am.list("wallpaper");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Names are added only while the shared list is shorter than the asset count. With 5
        // assets and the list already holding 5, nothing is added when the fragment is created
        // again.
        for (int i = 0; i < wallpaperFiles.length; i++) {
            if (ThemeResources.pendingNames.size() < wallpaperFiles.length) {
                ThemeResources.pendingNames.add(wallpaperFiles[i]);
            }
        }
        // The adapter gets the shared list itself, the same list that the display activity and
        // each WallpaperImageFragment index into.
        adapter = new WallpaperAdapter(ThemeResources.pendingNames, getActivity());
        recyclerView.setAdapter(adapter);
        // The preferences are fetched here and used later by the crop branch of onActivityResult.
        prefs = this.getActivity().getSharedPreferences(PREFS_NAME, prefsMode);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
    }

    private void startCrop(Uri uri, int requestCode) {
        // Screen size in pixels sets both the crop aspect ratio and the output cap. A 1080x1920
        // screen gives a 9:16 crop no larger than 1080x1920.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // The crop output goes to external storage, hence the write permission requested in
        // requestPermission.
        File folder = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/" + folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The target number is part of the file name (icon_gallery_1.png, _2, _3), so each target
        // overwrites only its own file.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(folder + "/icon_gallery_" + pickTarget + ".png")));
        uCrop = uCrop.withAspectRatio(width, height);
        uCrop = uCrop.withMaxResultSize(width, height);
        // Started from the host activity with request code 10, the value the second branch of
        // onActivityResult checks.
        uCrop.start(getActivity(), 10);
    }

    public void requestPermission() {
        // The flag is set before the permission prompt, ahead of any gallery launch.
        PrefUtils.putBoolean("CLICK_GALLERY", true);

        // On grant the target dialog opens. On denial only a toast is shown and nothing else
        // changes.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showDialog();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }

        };

        PermissionBuilder permissionBuilder = TedPermission.create();
        permissionBuilder.setPermissionListener(permissionListener);
        permissionBuilder.setDeniedCloseButtonText(R.string.close);
        permissionBuilder.setGotoSettingButtonText(R.string.setting);
        permissionBuilder.setDeniedMessage(getString(R.string.request_permission1));
        // Only external-storage write access is requested.
        permissionBuilder.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        ((TedPermission.Builder) permissionBuilder).check();
    }
}
