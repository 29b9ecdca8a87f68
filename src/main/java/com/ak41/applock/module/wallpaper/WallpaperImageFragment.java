/*
 * Shows one bundled wallpaper as a pager page and lets the user apply it. The page's index into
 * ThemeResources.pendingNames is kept in the fragment arguments, and the image is loaded from app
 * assets with Glide. The select button opens a dialog with three targets: app lock, lock screen,
 * or both. Each writes "wallpaper/<name>" to the matching asset-wallpaper keys in "MY_PREFS",
 * shows a toast, shows the interstitial ad if it has loaded, and finishes the host activity. The
 * ad is created and starts loading in onCreateView, before any button can be pressed.
 */
package com.ak41.applock.module.wallpaper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ak41.applock.R;
import com.ak41.applock.base.ThemeResources;
import com.ak41.applock.utils.GlideRequestBuilder;
import com.ak41.applock.utils.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Lint's check on a fragment with a non-default constructor is silenced. The index still goes into
 * the arguments Bundle, and the empty constructor below lets the system re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class WallpaperImageFragment extends Fragment {

    /**
     * Index into ThemeResources.pendingNames, set from the arguments in onCreateView.
     */
    private int position;
    int prefsMode = Context.MODE_PRIVATE;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public static String PREFS_NAME = "MY_PREFS";
    InterstitialAd interstitialAd;

    /**
     * Needed by the framework when it re-creates the fragment; the arguments supply the index.
     */
    public WallpaperImageFragment() {
    }

    public WallpaperImageFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the arguments, so a fragment the system re-creates shows the same wallpaper.
        position = getArguments().getInt("position");
        View root = inflater.inflate(R.layout.fragment_display_image, container, false);
        ImageView imv = root.findViewById(R.id.imv_display);
        Button btnSelect = root.findViewById(R.id.btn_select_wallpaper);
        GlideRequestBuilder<Drawable> glideRequest = GlideUtils.getGlideRequestManager(getContext())
                .load("file:///android_asset/wallpaper/" + ThemeResources.pendingNames.get(position));
        glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideRequest.into(imv);
        btnSelect.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Uses the application context and the ad unit id from resources. The load starts here so
        // the ad has time to arrive before the user chooses.
        interstitialAd = new InterstitialAd(getActivity().getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        loadAd();
        return root;
    }

    /**
     * Registers two test devices on the builder and starts the load. Whether the ad arrived is
     * checked only later, through isLoaded() in the dialog handlers.
     */
    private void loadAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("64824BB189215ABBE0AC3B3A69E87F5B");
        adRequestBuilder.addTestDevice("5660CC40B0ADBF30070E652F4C4BCF0A");
        // Build the ad request.
        AdRequest adRequest = adRequestBuilder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Only the asset keys are written here. The device-image keys that WallpaperFragment sets for
     * gallery images are left as they are.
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
                // Preferences are fetched on each click from the host activity and kept in fields.
                prefs = getActivity().getSharedPreferences(PREFS_NAME, prefsMode);
                editor = prefs.edit();
                // The stored value is the asset path relative to the assets root. For an entry
                // "a.jpg" it is "wallpaper/a.jpg".
                editor.putString("wallpaper_lock", "wallpaper/" + ThemeResources.pendingNames.get(position));
                editor.apply();
                Toast.makeText(getActivity(), getString(R.string.notification_change_wallpaper_lock), Toast.LENGTH_SHORT).show();
                // The ad is shown only when isLoaded() returns true. Either way, the activity finishes
                // after the preference is saved.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                getActivity().finish();
            }
        });

        // Second option: only the lock screen key is written.
        LinearLayout btnLockScreen = dialog.findViewById(R.id.li_gallery);
        btnLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                prefs = getActivity().getSharedPreferences(PREFS_NAME, prefsMode);
                editor = prefs.edit();
                editor.putString("wallpaper_lock_screen", "wallpaper/" + ThemeResources.pendingNames.get(position));
                editor.apply();
                Toast.makeText(getActivity(), getString(R.string.notification_change_wallpaper_lock), Toast.LENGTH_SHORT).show();
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                getActivity().finish();
            }
        });

        // Third option: both keys get the same asset path, and the toast text is the same as for
        // the other two options.
        LinearLayout btnBoth = dialog.findViewById(R.id.li_both);
        btnBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                prefs = getActivity().getSharedPreferences(PREFS_NAME, prefsMode);
                editor = prefs.edit();
                editor.putString("wallpaper_lock_screen", "wallpaper/" + ThemeResources.pendingNames.get(position));
                editor.putString("wallpaper_lock", "wallpaper/" + ThemeResources.pendingNames.get(position));
                editor.apply();
                Toast.makeText(getActivity(), getString(R.string.notification_change_wallpaper_lock), Toast.LENGTH_SHORT).show();
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                getActivity().finish();
            }
        });
        dialog.show();
    }

}
