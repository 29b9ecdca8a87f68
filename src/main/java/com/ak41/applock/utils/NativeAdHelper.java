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
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.a_2;
import com.google.android.gms.ads.formats.g;

import java.util.List;

public class NativeAdHelper {

    /**
     * Binds every asset of nativeAd into adView. The layout must hold the ad_* ids below, with the
     * view types the casts expect.
     */
    public static void populateNativeAdView(
            g nativeAd, UnifiedNativeAdView adView) {

        j videoController = nativeAd.j();

        videoController.a(new j.a_2() {
            @Override
            public void a() {

                super.a();
            }
        });

        // Hide the image view when the ad has video content.
        ImageView imageView = adView.findViewById(R.id.ad_image);
        // When videoController.a() is true, the image view is hidden and never registered.
        // Otherwise it is registered and shows the first image, staying empty if the list is
        // empty.
        if (videoController.a()) {
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            List<a_2.b_2> images = nativeAd.f();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).a());
            }
        }
        // These setters must run before the getters below, which return the views registered here.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Some assets are guaranteed to be in every native ad.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((Button) adView.getCallToActionView()).setText(nativeAd.c());

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        if (nativeAd.e() == null) {
            // The icon collapses with GONE, while the other optional assets use INVISIBLE and keep
            // their space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.g() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.g());
        }

        if (nativeAd.i() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.h().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every view above has been registered and filled.
        adView.setNativeAd(nativeAd);

    }

    /**
     * frameLayout must be non-null and is hidden with GONE until an ad has been populated;
     * callback may be null.
     */
    public static void loadNativeAd(Activity activity, final FrameLayout frameLayout, NativeAdCallback callback) {
        b_2.a_2 builder = new b_2.a_2(activity, activity.getString(R.string.admod_native));
        frameLayout.setVisibility(View.GONE);
        builder.a(new g.b_2() {
            @Override
            public void a(g unifiedNativeAd) {
                LayoutInflater inflater = (LayoutInflater)
                        activity.getLayoutInflater();
                // Inflated with a null parent, since the view is attached to frameLayout only
                // after it is populated.
                @SuppressLint("InflateParams")
                UnifiedNativeAdView adViewCustom = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adViewCustom);
                // The callback runs before the view is added, so it receives a populated view that
                // is not yet attached.
                if (callback != null) {
                    callback.onAdPopulated(unifiedNativeAd, adViewCustom);
                }
                // Removing earlier children keeps at most one ad view in the container.
                frameLayout.removeAllViews();
                frameLayout.addView(adViewCustom);
                frameLayout.setVisibility(View.VISIBLE);
            }


        });

        builder.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void d() {
                YoYo.with(Techniques.SlideInRight)
                        .duration(800)
                        .repeat(0)
                        .playOn(frameLayout);
                super.d();
            }
        });

        k.a_2 nativeVideoOptionsBuilder = new k.a_2();
        nativeVideoOptionsBuilder.a(true);
        k nativeVideoOptions = nativeVideoOptionsBuilder.a();
        com.google.android.gms.ads.formats.b_2.a_2 nativeAdOptionsBuilder =
                new com.google.android.gms.ads.formats.b_2.a_2();
        nativeAdOptionsBuilder.a(nativeVideoOptions);
        nativeAdOptionsBuilder.a(1);
        builder.a(nativeAdOptionsBuilder.a());

        b_2 adLoader = builder.a();

        c_2.a_2 builder2 = new c_2.a_2();
        builder2.b("2D5BCD41517D70A764CE1E46642C3271");
        c_2 adRequest = builder2.a();

        adLoader.a(adRequest);
    }

    /**
     * Receives the ad and its filled view before that view is placed in the container.
     */
    public interface NativeAdCallback {
        void onAdPopulated(g unifiedNativeAd, UnifiedNativeAdView adView);
    }

}
