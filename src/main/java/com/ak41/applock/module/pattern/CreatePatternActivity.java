/*
 * Leads the user through making a pattern by drawing it twice. onCreate looks up the views by id,
 * applies the theme from the extra or the preference, and loads the background. Each finished
 * drawing arrives in onPatternComplete, which stores the first drawing and compares the second
 * with it by list equality. A match saves and finishes; a mismatch shows the wrong state and
 * clears the grid after a short delay. The reset button clears the stored drawing.
 */
package com.ak41.applock.module.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.BitmapLoader;
import com.ak41.applock.utils.GestureStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.LockPatternView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-step pattern setup, the pattern twin of CreatePinActivity: the first drawing is kept, the
 * second must match it, and the pattern is then saved through GestureStore with RESULT_OK. Reset
 * goes back to the first step.
 */
public class CreatePatternActivity extends BaseActivity implements LockPatternView.PatternListener {

    /**
     * Name of the preferences file from which loadBackground reads the wallpaper_lock and
     * lock_deviceimage keys.
     */
    public static String PREFS_NAME = "MY_PREFS";
    ImageView ivTheme;
    ImageButton btnBack;
    TextView tvLockTip;
    LockPatternView lockPatternView;
    View btnReset;
    /**
     * Stays null during the first drawing; reset clears it again.
     */
    private List<LockPatternView.PatternCell> firstPattern;

    /**
     * Clears the grid only if no new drawing has started, so a delayed clear never wipes a pattern
     * being drawn.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (!lockPatternView.isPatternInProgress()) {
                lockPatternView.clearPattern();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pattern);
        ivTheme = findViewById(R.id.iv_theme);
        btnBack = findViewById(R.id.btn_back);
        tvLockTip = findViewById(R.id.tv_lock_tip);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        btnReset = findViewById(R.id.btn_reset);

        btnBack.setOnClickListener(view -> onBackPressed());
        btnReset.setOnClickListener(view -> onResetClicked());
        // Hidden until a first drawing exists, since before that there is nothing to reset.
        btnReset.setVisibility(View.INVISIBLE);

        // A "theme_position" extra takes precedence over the saved "theme_pattern", default 4.
        int themeID = getIntent().getIntExtra("theme_position", PrefUtils.getIntWithDefault("theme_pattern", 4));
        lockPatternView.setTheme(themeID);
        // Themes 1 to 3 get a white back button and white tip text, theme 4 tints only the back
        // button with the accent colour, and any other id keeps the layout's colours.
        if (themeID == 1 || themeID == 2 || themeID == 3) {
            btnBack.setColorFilter(Color.WHITE);
            tvLockTip.setTextColor(Color.WHITE);
        } else if (themeID == 4) {
            btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        }
        loadBackground();
        lockPatternView.setOnPatternListener(this);
    }

    /**
     * Same priority as the unlock screens: the wallpaper asset, then the device image, then the
     * default drawable.
     */
    private void loadBackground() {
        // An empty string means nothing is saved; when both paths are set, the wallpaper asset
        // path wins.
        String wallpaperPath = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("wallpaper_lock", "");
        String devicePath = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("lock_deviceimage", "");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        // A decode failure leaves bitmap null, which falls through to the default drawable instead
        // of ending the screen.
        try {
            if (!wallpaperPath.equals("")) {
                // Decoded against the screen's pixel size, for example 1080 by 2280 on such a
                // display.
                bitmap = BitmapLoader.decodeSampledBitmapFromAsset(this, wallpaperPath, dm.widthPixels, dm.heightPixels);
            } else if (!devicePath.equals("")) {
                bitmap = BitmapLoader.decodeSampledBitmapFromUri(this, Uri.fromFile(new File(devicePath)), dm.widthPixels, dm.heightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            ivTheme.setImageBitmap(bitmap);
        } else {
            // The drawable is looked up by name at run time; getIdentifier returns 0 if it is
            // missing, and a resource id of 0 clears the background.
            ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
        }
    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        // Cancels any pending delayed clear, so it cannot wipe the grid after this drawing is
        // handled.
        lockPatternView.removeCallbacks(clearPatternRunnable);
        if (firstPattern == null) {
            // First drawing: keep it and ask for it again.
            firstPattern = new ArrayList<>(pattern);
            tvLockTip.setText(R.string.pattern_need_to_confirm);
            btnReset.setVisibility(View.VISIBLE);
            lockPatternView.clearPattern();
        } else if (firstPattern.equals(pattern)) {
            // Saved before RESULT_OK is set, so the caller sees OK only after the save call
            // returns.
            GestureStore.getInstance(this).saveGesture(pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            // The first drawing is kept, so only the confirmation is retried.
            tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // The wrong state stays on screen for 500 ms before the grid clears for another try,
            // unless a new drawing has already begun.
            lockPatternView.postDelayed(clearPatternRunnable, 500);
        }
    }

    private void onResetClicked() {
        // With the first drawing forgotten, the next finished drawing takes the first-step branch
        // again.
        firstPattern = null;
        tvLockTip.setText(R.string.pattern_recording_intro_header);
        btnReset.setVisibility(View.INVISIBLE);
        lockPatternView.clearPattern();
    }
}
