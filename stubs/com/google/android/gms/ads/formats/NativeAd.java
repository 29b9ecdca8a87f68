/*
 * Stand-in for the Google Mobile Ads SDK's native-ad base: only the image type the app reads. No
 * ad loads, so no image is ever made.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
