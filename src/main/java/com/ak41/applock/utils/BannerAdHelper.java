/*
 * Builds an AdMob banner sized to the screen's width in dp, places it in a caller's FrameLayout
 * and loads it. The container is hidden while loading and is shown with a slide-in animation only
 * when an ad arrives. It is hidden again when loading fails and set to GONE when the ad is closed.
 * A lazily created singleton exposes loadBannerAd, and the helper keeps no state besides that
 * instance.
 */
package com.ak41.applock.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.ak41.applock.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class BannerAdHelper {

    // Singleton instance
    private static BannerAdHelper instance;

    /**
     * Created on the first call and reused afterwards, with no locking.
     */
    public static BannerAdHelper getInstance() {
        if (instance == null) {
            instance = new BannerAdHelper();
        }
        return instance;
    }

    public AdView loadBannerAd(Activity activity, final FrameLayout frameLayout) {
        // A null container returns null before any AdView is made, so callers must handle a null
        // banner.
        if (frameLayout == null) return null;
        // INVISIBLE keeps the container's space in the layout while the request is pending.
        frameLayout.setVisibility(View.INVISIBLE);
        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        // Clears any earlier banner, so repeated calls leave exactly one AdView in the container.
        frameLayout.removeAllViews();
        frameLayout.addView(mAdView);

        // The size is set before loadAd below, because the request needs it.
        AdSize adSize = getAdSize(activity);
        mAdView.setAdSize(adSize);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("2D73C972E96376345AAF59A8AA7B488B");
        AdRequest adRequest = builder.build();


        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // When an ad is loaded, show the ad container.
                frameLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight)
                        .duration(800)
                        .repeat(0)
                        .playOn(frameLayout);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // If an ad fails to load, hide the ad container.
                super.onAdFailedToLoad(errorCode);
                frameLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                frameLayout.setVisibility(View.GONE);
                YoYo.with(Techniques.ZoomInRight)
                        .duration(300)
                        .repeat(0)
                        .playOn(frameLayout);
            }
        });
        // Returned so the caller holds the AdView that now sits inside frameLayout.
        return mAdView;
    }

    private AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 3.0 gives 360, the width used for
        // the adaptive size.
        int adWidth = (int) (widthPixels / density);

        // Get the ad size for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
