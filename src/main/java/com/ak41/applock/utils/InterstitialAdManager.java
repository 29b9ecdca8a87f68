package com.ak41.applock.utils;

import android.content.Context;

import com.ak41.applock.R;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.f;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private f interstitialAd;
    /**
     * Allows one immediate retry after a failure; it is reset only when an ad is actually shown.
     */
    private boolean loadFailed = false;
    private AdClosedListener listener;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void init(Context context) {
        interstitialAd = new f(context);
        interstitialAd.a(context.getString(R.string.admob_full_id));
        interstitialAd.a(new a_2() {
            @Override
            public void a() {
                super.a();
                if (listener != null) {
                    listener.onAdClosed();
                }
                // The next ad is requested right after the listener runs.
                requestAd();
            }

            @Override
            public void a(int errorCode) {
                String message = "onAdFailedToLoad: " + errorCode;
                super.a(errorCode);
                if (!loadFailed) {
                    loadFailed = true;
                    requestAd();
                }
            }
        });
        // Create an ad request.
        requestAd();
    }

    private void requestAd() {
        // No new request is made while either c() or b() is true; b() is also what isLoaded
        // reports.
        if (interstitialAd.c() || interstitialAd.b()) {
            return;
        }
        c_2.a_2 builder = new c_2.a_2();
        builder.b("2D5BCD41517D70A764CE1E46642C3271");
        builder.b("F97660EADD2139E834E84BD0795F8F6A");
        c_2 adRequest = builder.a();
        interstitialAd.a(adRequest);
    }

    private boolean isLoaded() {
        return interstitialAd != null && interstitialAd.b();
    }

    /**
     * Does nothing, and never calls listener, unless an ad is loaded. The stored listener stays
     * until the next successful call replaces it.
     */
    public void showAd(AdClosedListener listener) {
        String message = "showInterstitialAd: " + isLoaded();
        if (isLoaded()) {
            loadFailed = false;
            this.listener = listener;
            interstitialAd.d();
        }
    }

    /**
     * Requires init first; unlike isLoaded, this does not check for null.
     */
    public boolean isAdLoaded() {
        return interstitialAd.b();
    }

    public interface AdClosedListener {
        void onAdClosed();
    }

}
