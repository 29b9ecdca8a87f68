/*
 * Keeps one interstitial ad preloaded for the whole app and shows it on demand. init must run
 * before requesting, showing or checking the ad: it creates the ad with the full-screen unit id,
 * installs the listener and starts the first load. After each close, the last listener given to
 * showAd is told and a new ad is requested. A failed load is retried once, and loadFailed blocks
 * further retries until a successful showAd clears it.
 */
package com.ak41.applock.utils;

import android.content.Context;

import com.ak41.applock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    /**
     * Set on the first failure so only one retry happens. It is cleared only by showAd, so after a
     * second failure in a row no new load starts until an ad is shown.
     */
    private boolean loadFailed = false;
    /**
     * Holds the listener from the latest showAd call; it is not cleared after the close event.
     */
    private AdClosedListener listener;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_full_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
                // Preloads the next ad right after a close, so a later showAd can find one ready.
                requestAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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
        // No new request is made while either isLoading() or isLoaded() is true; isLoaded() is
        // also what isLoaded reports.
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            return;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("2D73C972E96376345AAF59A8AA7B488B");
        builder.addTestDevice("F9DE60EFEB29023A681B77421A97BC10");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    private boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * When no ad is ready, nothing is shown and the listener is never called, so a follow-up step
     * placed in it will not run.
     */
    public void showAd(AdClosedListener listener) {
        if (isLoaded()) {
            loadFailed = false;
            this.listener = listener;
            interstitialAd.show();
        }
    }

    public boolean isAdLoaded() {
        // Unlike isLoaded, this does not check for null, so it needs init to have run first.
        return interstitialAd.isLoaded();
    }

    public interface AdClosedListener {
        void onAdClosed();
    }

}
