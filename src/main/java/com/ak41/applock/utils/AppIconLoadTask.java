/*
 * Looks up an installed app's ApplicationInfo and icon for a LockInfo on a background thread. Back
 * on the main thread it shows the icon in an optional ImageView and hands the filled LockInfo to
 * an optional listener. The view is held only weakly, so a pending load does not keep it alive. A
 * null result, from a missing argument or any lookup failure, skips both the view and the
 * listener.
 */
package com.ak41.applock.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ak41.applock.LockApplication;
import com.ak41.applock.bean.LockInfo;

import java.lang.ref.WeakReference;

public class AppIconLoadTask extends AsyncTask<LockInfo, Void, LockInfo> {

    /**
     * Stays null when the constructor gets a null view, which is why onPostExecute checks it
     * before use.
     */
    private WeakReference<ImageView> imageViewRef;
    private IconLoadListener listener;

    public AppIconLoadTask(ImageView imageView, IconLoadListener listener) {
        if (imageView != null) {
            this.imageViewRef = new WeakReference<>(imageView);
        }
        this.listener = listener;
    }

    @Override
    protected LockInfo doInBackground(LockInfo... params) {
        // Only params[0] is used; any further arguments are ignored.
        if (params == null || params.length <= 0) {
            return null;
        }
        try {
            ApplicationInfo info = LockApplication.getInstance().getPackageManager()
                    .getApplicationInfo(params[0].getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            // The caller's own LockInfo is filled in place and returned, so the same object
            // reaches the listener.
            params[0].setAppInfo(info);
            Drawable mAppIcon = LockApplication.getInstance().getPackageManager().getApplicationIcon(info);
            params[0].setIcon(mAppIcon);
            return params[0];
        } catch (Exception e) {
            // Any failure, such as a package that is no longer installed, is only logged and falls
            // through to null.
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(LockInfo info) {
        if (info == null) {
            return;
        }
        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            // The weak reference returns null once the view has been collected, for example after
            // its screen is gone.
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(info.getIcon());
            }
        }
        if (listener != null) {
            listener.onIconLoaded(info);
        }
    }


    public interface IconLoadListener {

        void onIconLoaded(LockInfo info);

    }

}
