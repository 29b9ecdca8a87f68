package com.ak41.applock.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Helper for accessing features in {@link Glide}.
 */
public final class GlideUtils {

    /**
     * @see Glide#with(Context)
     */
    public static GlideRequestManager getGlideRequestManager(Context context) {
        // The cast throws ClassCastException unless the returned manager is a GlideRequestManager.
        return (GlideRequestManager) Glide.with(context);
    }
}
