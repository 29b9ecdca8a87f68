/*
 * Loads one AdMob unified native ad into a caller's FrameLayout. loadNativeAd builds an AdLoader
 * with muted video and AdChoices placement 1, hides the container and sends a single request. When
 * the ad arrives, it inflates R.layout.ad_unified and fills it through populateNativeAdView. Then
 * it lets the optional callback see the filled view, replaces the container's children with it and
 * shows it. populateNativeAdView binds each asset view, fills the text, image and rating, hides
 * optional views whose asset is null, and registers the ad last.
 */
package com.ak41.applock.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ak41.applock.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class NativeAdHelper {

    public static void populateNativeAdView(
            UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController videoController = nativeAd.getVideoController();

        // The callback only passes the end-of-video event to the base class and adds no behaviour
        // of its own.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        // Hide the image view when the ad has video content.
        ImageView imageView = adView.findViewById(R.id.ad_image);
        // When videoController.hasVideoContent() is true, the image view is hidden and never registered.
        // Otherwise it is registered and shows the first image, staying empty if the list is
        // empty.
        if (videoController.hasVideoContent()) {
            // GONE also frees the image's space, so a video ad's layout closes up around it.
            imageView.setVisibility(View.GONE);
        } else {
            // Registering the view tells the SDK that it displays the ad's image asset.
            adView.setImageView(imageView);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // The layout must contain every one of these ids, with the types cast below: TextView for
        // headline, body, price, store and advertiser, Button for call to action, ImageView for
        // icon and RatingBar for stars.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Some assets are guaranteed to be in every native ad.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            // The icon uses GONE, which collapses its space, while the other optional assets below
            // use INVISIBLE, which keeps their space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // INVISIBLE keeps the slot's space, so the layout does not shift between ads with and
            // without a price.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            // Same handling as price: the slot is kept but left blank when the store is missing.
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            // The rating is read through floatValue only on the non-null branch, because
            // getStarRating returns a nullable Double.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is bound and filled.
        adView.setNativeAd(nativeAd);

    }

    /**
     * frameLayout is used right away without a null check, so it must not be null.
     */
    public static void loadNativeAd(Activity activity, final FrameLayout frameLayout, NativeAdCallback callback) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admod_native));
        // Stays hidden until an ad has been filled in and attached.
        frameLayout.setVisibility(View.GONE);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated without a parent, so the root's layout attributes are not applied; it
                // is attached to frameLayout a few lines below.
                @SuppressLint("InflateParams")
                UnifiedNativeAdView adViewCustom = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adViewCustom);
                if (callback != null) {
                    // The callback runs before the view is attached, so it can change the filled
                    // ad view before it becomes visible.
                    callback.onAdPopulated(unifiedNativeAd, adViewCustom);
                }
                // Removes any earlier ad, so only the newest one stays in the container.
                frameLayout.removeAllViews();
                frameLayout.addView(adViewCustom);
                frameLayout.setVisibility(View.VISIBLE);
            }


        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                YoYo.with(Techniques.SlideInRight)
                        .duration(800)
                        .repeat(0)
                        .playOn(frameLayout);
                super.onAdLoaded();
            }
        });

        VideoOptions.Builder nativeVideoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start without sound.
        nativeVideoOptionsBuilder.setStartMuted(true);
        VideoOptions nativeVideoOptions = nativeVideoOptionsBuilder.build();
        NativeAdOptions.Builder nativeAdOptionsBuilder =
                new NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(nativeVideoOptions);
        nativeAdOptionsBuilder.setAdChoicesPlacement(1);
        builder.withNativeAdOptions(nativeAdOptionsBuilder.build());

        AdLoader adLoader = builder.build();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("2D73C972E96376345AAF59A8AA7B488B");
        AdRequest adRequest = adRequestBuilder.build();

        // One request per call. No failure handler is set, so on failure the container stays GONE.
        adLoader.loadAd(adRequest);
    }

    public interface NativeAdCallback {
        void onAdPopulated(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView);
    }

}
