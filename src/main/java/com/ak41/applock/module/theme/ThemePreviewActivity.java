/*
 * Previews one PIN or pattern theme, chosen by the from_pin_fragment and theme_position extras,
 * and applies it when the bound apply button calls applyTheme(). If the chosen lock type has no
 * stored secret yet, the PIN or pattern setup screen is started with request code 13, and the
 * theme is saved only when that screen returns RESULT_OK. saveTheme() stores use_pin plus the
 * theme index and finishes after a short delay. At that point it shows the interstitial ad loaded
 * in onCreate, if the ad is ready.
 */
package com.ak41.applock.module.theme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.module.pattern.ChangePatternActivity;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.utils.GestureStore;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ThemePreviewActivity extends BaseActivity {

    ImageView ivThemePreview;
    InterstitialAd interstitialAd;
    private int themePosition = 1;
    private boolean fromPin;

    /**
     * For example, fromPin true with no saved passcode opens CreatePinActivity carrying the theme
     * position, instead of saving now.
     */
    void applyTheme(){
        // Pin configured?
        if (fromPin && !PasscodeStore.getInstance(this).hasPasscode() ){
            Intent intent = new Intent(this, CreatePinActivity.class);
            intent.putExtra("theme_position", themePosition);
            startActivityForResult(intent, 13);
            return;
        }

        // Pattern configured?
        if (!fromPin && !GestureStore.getInstance(this).hasGesture() ){
            Intent intent = new Intent(this, ChangePatternActivity.class);
            intent.putExtra("theme_position", themePosition);
            startActivityForResult(intent, 13);
            return;
        }

        saveTheme();
    }

    private void saveTheme(){
        PrefUtils.putBoolean("use_pin", fromPin);
        if (fromPin) {
            PrefUtils.putInt("theme_pin", themePosition);

        } else {
            PrefUtils.putInt("theme_pattern", themePosition);
        }

        ToastUtils.showToast(getString(R.string.msg_theme_changed));

        new Handler().postDelayed(finishRunnable, 1200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled setup, leaves the stored theme unchanged.
        if (resultCode == RESULT_OK && requestCode == 13){
            // success, save the theme
            saveTheme();
        }
    }

    Runnable finishRunnable = new Runnable() {
        @Override public void run() {
            ThemePreviewActivity.this.finish();
            // The ad is shown only if loading finished before this runs; otherwise the activity
            // just closes.
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    };

    void back(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        fromPin = getIntent().getBooleanExtra("from_pin_fragment", false);
        themePosition = getIntent().getIntExtra("theme_position", 1);

        // load image
        ivThemePreview.setImageResource(getResources().getIdentifier((fromPin ? "theme_pin_" : "theme_pattern_") + themePosition, "drawable", getPackageName()));

        // init ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        // Loading starts here so the ad can be ready by the time finishRunnable checks isLoaded().
        requestAd();
    }

    // request ad
    private void requestAd(){
        String android_id = "64D851334A1A738B47C4DF15B80A23D1";
        String android_id1 = "56C5F6B017D613FE14F1B926BC456E39";
        AdRequest.Builder builder = new AdRequest.Builder();
        // Devices added as test devices receive test ads instead of live ones for this request.
        builder.addTestDevice(android_id);
        builder.addTestDevice(android_id1);
        AdRequest adRequest = builder.build();


        interstitialAd.loadAd(adRequest);
    }
}
