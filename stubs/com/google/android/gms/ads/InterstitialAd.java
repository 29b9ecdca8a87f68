/*
 * Stand-in for the Google Mobile Ads SDK's interstitial: it never loads, so isLoaded() is false,
 * show() does nothing and each load reports a failure to the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements NoFill.Source {
    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.report(this);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * False even while a load is pending, where the SDK answers true.
     */
    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
