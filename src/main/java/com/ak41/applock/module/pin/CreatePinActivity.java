/*
 * Runs the two-step PIN setup screen. Digits arrive from DialpadView through the listener
 * callbacks, collect in pinInput and show as filled dots in PasscodeView. The first entry ends
 * when six digits are typed or when Next is pressed. It is then held in firstPin, and the
 * confirming flag switches the screen to a confirmation entry of the same length. A matching
 * confirmation is saved through PasscodeStore, a mismatch empties the entry after a short delay
 * while keeping firstPin, and Reset returns to the first step. onCreate applies the theme and
 * background before it registers the activity as the dialpad listener.
 */
package com.ak41.applock.module.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.BitmapLoader;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.DialpadView;
import com.ak41.applock.widget.PasscodeView;

import java.io.File;

public class CreatePinActivity extends BaseActivity implements DialpadView.OnButtonClickListener {

    /**
     * Preferences file read in onCreate for the two background image paths; the unlock screen
     * reads the same name.
     */
    public static String PREFS_NAME = "MY_PREFS";
    ImageView ivTheme;
    ImageButton btnBack;
    TextView tvLockTip;
    PasscodeView passcodeView;
    DialpadView dialpadView;
    private Context context;
    String wallpaperPath;
    private String devicePath;
    private SharedPreferences prefs;
    /**
     * Digits of the entry in progress. Each finished step replaces the builder with a new empty
     * one rather than clearing it, so the next step always starts from zero digits.
     */
    private StringBuilder pinInput = new StringBuilder("");
    /**
     * First entry, kept for the comparison. Null means the screen is still on the first step, and
     * onNumberClicked uses that to decide whether a completed entry starts confirmation or
     * finishes it.
     */
    private String firstPin;
    /**
     * Digit count that completes an entry: 6 at start and after Reset, or the length typed when
     * Next was pressed.
     */
    private int pinLength = 6;
    int prefsMode = Context.MODE_PRIVATE;
    /**
     * Set once the first entry is taken; while it is true the Next button is never shown again.
     */
    boolean confirming = false;
    private Bitmap deviceBitmap = null;
    void onBtnBackClick() {
        onBackPressed();
    }


    private Handler handler = new android.os.Handler();
    /**
     * Posted 200 ms after a mismatched confirmation so the full dots stay visible briefly.
     * firstPin and confirming are left as they are, so the user just retypes the confirmation.
     */
    private Runnable clearPinRunnable = new Runnable() {
        @Override
        public void run() {
            pinInput = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    @Override
    public void onNextClicked() {
        // Ends the first entry early at whatever length was typed. The dot view never shows fewer
        // than four slots: 3 digits give pinLength 3 but 4 slots, while 5 digits give 5 slots.
        pinLength = pinInput.length();
        if (pinLength < 5) {
            passcodeView.setPasscodeLength(4);
        } else {
            passcodeView.setPasscodeLength(pinLength);
        }
        tvLockTip.setText(R.string.passcode_need_to_confirm);
        dialpadView.setResetVisible(true);
        dialpadView.setBackSpaceVisible(false);
        passcodeView.setSelectedCount(0);
        // Taken before pinInput is replaced, because the confirmation step reuses the same field.
        firstPin = pinInput.toString();
        pinInput = new StringBuilder();
        dialpadView.setNextVisible(false);
        confirming = true;
    }

    @Override
    public void onNumberClicked(int number) {
        // Digits past pinLength but under six are still appended, and the return below then skips
        // every display update. This happens in a confirmation shorter than six, for example a
        // fifth digit typed with pinLength 4 before the 200 ms clear runs.
        if (pinInput.length() < 6) {   //6 dinh pin lon nhat

            pinInput.append(number);

            if (pinInput.length() > pinLength) {
                return;
            }
            passcodeView.setSelectedCount(pinInput.length());
            dialpadView.setBackSpaceVisible(pinInput.length() > 0);
            if (!confirming) {
                dialpadView.setNextVisible(pinInput.length() > 0);
            }
            // Reaching pinLength completes the entry. If firstPin is still null, the first step
            // was filled to six digits without Next, so it switches to confirmation just as
            // onNextClicked does but keeps pinLength at 6.
            if (pinInput.length() == pinLength) {
                confirming = true;
                if (firstPin == null) {
                    tvLockTip.setText(R.string.passcode_need_to_confirm);
                    dialpadView.setResetVisible(true);
                    dialpadView.setBackSpaceVisible(false);
                    passcodeView.setSelectedCount(0);
                    firstPin = pinInput.toString();
                    pinInput = new StringBuilder();
                    dialpadView.setNextVisible(false);
                } else {
                    if (firstPin.equals(pinInput.toString())) {
                        PasscodeStore.getInstance(this).savePasscode(pinInput.toString());
                        setResult(RESULT_OK);
                        // is_lock defaults to true, so the first successful setup turns the lock
                        // on, starts LockService, opens MainActivity and clears the flag. Later
                        // runs only finish back to the caller, which still receives RESULT_OK.
                        if (PrefUtils.getBooleanWithDefault("is_lock", true)) {
                            PrefUtils.putBoolean("app_lock_state", true);
                            startService(new Intent(this, LockService.class));
                            PrefUtils.putBoolean("is_lock", false);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // On a mismatch, backspace is hidden so the wrong entry cannot be edited
                        // before the delayed clear empties it.
                        tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                        dialpadView.setBackSpaceVisible(false);
                        handler.postDelayed(clearPinRunnable, 200);
                    }
                }
            }
        }
    }

    @Override
    public void onBackSpaceClicked() {
        // Backspace on an empty entry changes nothing. Next follows whether any digit remains, but
        // only during the first step.
        if (pinInput.length() > 0) {
            pinInput.deleteCharAt(pinInput.length() - 1);
            passcodeView.setSelectedCount(pinInput.length());
        }
        dialpadView.setBackSpaceVisible(pinInput.length() > 0);
        if (!confirming) {
            dialpadView.setNextVisible(pinInput.length() > 0);
        }
    }
    @Override
    public void onResetClicked() {
        // Returns to the first step with the default six-digit length and drops firstPin, so the
        // next completed entry counts as a new first entry.
        pinInput = new StringBuilder();
        firstPin = null;
        tvLockTip.setText(R.string.lock_recording_intro_header);
        dialpadView.setResetVisible(false);
        dialpadView.setBackSpaceVisible(false);
        passcodeView.setSelectedCount(0);
        confirming = false;
        passcodeView.setPasscodeLength(6);
        pinLength = 6;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);
        context = this;
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        // Background order: a bundled asset named by wallpaper_lock, then an image file at
        // lock_deviceimage, then the drawable gesture_pattern_bg_1. An empty string means the
        // option is not set.
        wallpaperPath = prefs.getString("wallpaper_lock", "");
        devicePath = prefs.getString("lock_deviceimage", "");

        passcodeView.setPasscodeLength(6);


        try {
            // A theme_position extra overrides the saved theme_pin choice, which defaults to 2.
            // Theme 2 turns the tip and the dialpad labels white, while themes 1 and 3 only turn
            // the back button white.
            int themeID = getIntent().getIntExtra("theme_position", PrefUtils.getIntWithDefault("theme_pin", 2));
            passcodeView.setTheme(themeID);
            dialpadView.setTheme(themeID);
            if (themeID == 1) {
                btnBack.setColorFilter(Color.WHITE);
            } else if (themeID == 2) {
                tvLockTip.setTextColor(Color.WHITE);
                dialpadView.setBackSpaceTextColor(Color.WHITE);
                dialpadView.setResetTextColor(Color.WHITE);
            } else if (themeID == 3) {
                btnBack.setColorFilter(Color.WHITE);
            }


            if (!wallpaperPath.equals("")) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Bitmap bitmap = BitmapLoader.decodeSampledBitmapFromAsset(context, wallpaperPath, width, height);
                ivTheme.setImageBitmap(bitmap);
            } else if (!devicePath.equals("")) {
                Uri lockWallUri = Uri.fromFile(new File(devicePath));
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                // A decode failure is swallowed and leaves deviceBitmap null, and that null is
                // then given to the image view.
                try {
                    deviceBitmap = BitmapLoader.decodeSampledBitmapFromUri(this,lockWallUri,screenWidth,screenHeight);
                } catch (Exception ex) {
                }
                ivTheme.setImageBitmap(deviceBitmap);
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_" + 1, "drawable", getPackageName()));
            }
        } catch (Exception e) {
            // A failure while theming or loading the background is only logged.
            e.printStackTrace();
        }
        // Because this call sits after the try, the dialpad still works when theming throws.
        dialpadView.setOnButtonClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
