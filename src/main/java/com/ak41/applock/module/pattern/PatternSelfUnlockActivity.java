/*
 * Extends the pattern unlock screen so that every way of unlocking leads into MainActivity, and
 * can open with an interstitial ad.
 */
package com.ak41.applock.module.pattern;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;

import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.utils.InterstitialAdManager;

/**
 * Pattern lock of this app itself, the pattern twin of PinSelfUnlockActivity. It is started with
 * lock_from "lock_from_lock_main_activity", for which PatternUnlockActivity already opens
 * MainActivity on the right pattern; a fingerprint or gesture unlock opens it here too, and
 * "SHOW_ADS" shows the interstitial as on the PIN screen.
 */
public class PatternSelfUnlockActivity extends PatternUnlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is shown after the parent has set up the lock screen; the empty callback means
        // nothing follows when it closes.
        if (getIntent().getBooleanExtra("SHOW_ADS", false)) {
            InterstitialAdManager.getInstance().showAd(() -> {

            });
        }
    }

    @Override
    public void onFingerprintSucceeded() {
        // There is no super call, so this replaces the parent's fingerprint handling: it opens
        // MainActivity and closes the lock screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        super.onGesturePerformed(gestureOverlayView, gesture);
        // The parent finishes on a gesture that unlocks.
        if (isFinishing()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }
}
