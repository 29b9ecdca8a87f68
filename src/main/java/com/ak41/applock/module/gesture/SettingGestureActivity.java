/*
 * Settings screen for the gesture lock: it toggles the enable, hide and vibration preferences and
 * opens the register and test screens. Every tap reloads the gesture library, so the checks see a
 * gesture that RegisterGestureActivity saved moments earlier. Enabling is allowed only once a
 * gesture named "gesture_name" exists; otherwise the tap launches registration with request code
 * 101 and enables the lock on success. When an interstitial ad is loaded, opening register or test
 * goes through the ad: the chosen screen is recorded in pendingAction and started from the ad
 * listener's onAdClosed, which also loads the next ad.
 */
package com.ak41.applock.module.gesture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import lib.gesture.storage.GestureStorage;

import common.ui.toast.ToastHelper;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.BannerAdHelper;
import com.ak41.applock.utils.PrefUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SettingGestureActivity extends BaseActivity {
    View ctlGestueVibration;
    View ctlEnableGesture;
    TextView tvRegisterGesture;
    TextView tvTestGesture;
    SwitchCompat switchGestureHide;
    SwitchCompat switchGestureEnable;
    SwitchCompat switchGestureVibration;
    FrameLayout adView;
    private GestureLibrary gestureLibrary;
    private InterstitialAd interstitialAd;

    private ProgressDialog progressDialog;
    // screen to open once the interstitial ad is closed
    private int pendingAction = 0;
    /**
     * 1 and 2 are the values onAdClosed switches on as literals; 0 means no screen is waiting.
     */
    private int ACTION_REGISTER = 1;
    private int ACTION_TEST = 2;

    /**
     * Builds a request that registers three devices as test devices, which receive test ads, and
     * starts loading into interstitialAd; isLoaded stays false until the load completes.
     */
    private void loadInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("2D73C972E96376345AAF59A8AA7B488B");
        builder.addTestDevice("1649A4E3DFA99642EC898C87CD3D5C1B");
        builder.addTestDevice("5660CC40B0ADBF30070E652F4C4BCF0A");

        AdRequest req = builder.build();
        interstitialAd.loadAd(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when the enable row is tapped with no saved gesture. A
        // completed registration turns the lock on at once, while a cancel leaves it off.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            PrefUtils.putBoolean("gesture_enable", true);
            switchGestureEnable.setChecked(true);
        }
    }

    /**
     * The view binding routes taps from six views here. The library reload at the top runs on
     * every tap, including Back.
     */
    void onClick(View view) {
        new GestureStorage(this);
        gestureLibrary = GestureStorage.getLibrary();
        gestureLibrary.load();
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_register_gesture:
                if (interstitialAd.isLoaded()) {
                    showLoadingThenShowAd();
                    // Set right after the dialog opens; the ad itself is shown 1500 ms later, so
                    // the value is in place before onAdClosed can read it.
                    this.pendingAction = ACTION_REGISTER;
                } else {
                    startActivity(new Intent(this, RegisterGestureActivity.class));
                }
                break;
            case R.id.tv_test_gesture:
                // The test screen reads this gesture at index 0, so it is opened only when one has
                // been saved.
                if (gestureLibrary.getGestures("gesture_name") != null) {

                    if (interstitialAd.isLoaded()) {
                        showLoadingThenShowAd();
                        this.pendingAction = ACTION_TEST;
                    } else {
                        startActivity(new Intent(this, TestGestureActivity.class));
                    }
                } else {
                    ToastHelper.warning(SettingGestureActivity.this, getString(R.string.gesture_not_register)).show();
                }

                break;
            case R.id.ctrl_vibration:
                // An unset value reads as true, so the first tap turns vibration off.
                if (PrefUtils.getBooleanDefaultTrue("gesture_vibrati")) {
                    PrefUtils.putBoolean("gesture_vibrati", false);
                    switchGestureVibration.setChecked(false);
                } else {
                    PrefUtils.putBoolean("gesture_vibrati", true);
                    switchGestureVibration.setChecked(true);
                }
                break;
            case R.id.ll_enable_gesture:
                // Without a saved gesture the toggle is not flipped; registration opens instead,
                // and onActivityResult enables the lock if it succeeds.
                if (gestureLibrary.getGestures("gesture_name") != null) {
                    if (PrefUtils.getBooleanWithDefault("gesture_enable", false)) {
                        PrefUtils.putBoolean("gesture_enable", false);
                        switchGestureEnable.setChecked(false);
                    } else {
                        PrefUtils.putBoolean("gesture_enable", true);
                        switchGestureEnable.setChecked(true);
                    }
                } else {
                    startActivityForResult(new Intent(this, RegisterGestureActivity.class), 101);
                }
                break;
            case R.id.ctl_gestue_hide:
                if (PrefUtils.getBooleanWithDefault("gesture_hide", false)) {
                    PrefUtils.putBoolean("gesture_hide", false);
                    switchGestureHide.setChecked(false);
                } else {
                    PrefUtils.putBoolean("gesture_hide", true);
                    switchGestureHide.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gesture);

        new GestureStorage(this);
        gestureLibrary = GestureStorage.getLibrary();
        gestureLibrary.load();
        // Clears a stale enabled flag when no gesture is saved, so the screen does not show the
        // lock as on with no gesture to match.
        if (gestureLibrary.getGestures("gesture_name") == null) {
            if (PrefUtils.getBooleanWithDefault("gesture_enable", false)) {
                switchGestureEnable.setChecked(false);
                PrefUtils.putBoolean("gesture_enable", false);
            }
        }
        BannerAdHelper.getInstance().loadBannerAd(SettingGestureActivity.this, adView);
        setupInterstitialAd();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and each time the user returns, so the switches reflect the stored
        // values, including the enable set by onActivityResult.
        switchGestureEnable.setChecked(PrefUtils.getBooleanWithDefault("gesture_enable", false));
        switchGestureHide.setChecked(PrefUtils.getBooleanWithDefault("gesture_hide", false));
        switchGestureVibration.setChecked(PrefUtils.getBooleanDefaultTrue("gesture_vibrati"));
    }

    public void showLoadingThenShowAd() {

        // The loading dialog covers the 1500 ms delay before the interstitial appears.
        progressDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);

        // The Handler is created on the main thread during a click, so dismiss and show run on the
        // UI thread.
        new Handler().postDelayed(() -> {
            progressDialog.dismiss();
            interstitialAd.show();
        }, 1500);
    }

    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts loading a fresh ad at once, because a shown interstitial is not shown
                // again; the next tap finds a new ad only after this load finishes.
                loadInterstitialAd();
                // Resetting to 0 after starting the screen stops a later ad close from reopening
                // it; any other value starts nothing.
                switch (pendingAction) {
                    case 1:
                        startActivity(new Intent(SettingGestureActivity.this, RegisterGestureActivity.class));
                        pendingAction = 0;
                        break;
                    case 2:
                        startActivity(new Intent(SettingGestureActivity.this, TestGestureActivity.class));
                        pendingAction = 0;
                        break;
                }

            }
        });
        // The first load starts from onCreate, so register and test taps open their screens
        // directly until an ad has loaded.
        loadInterstitialAd();
    }

}
