/*
 * Full-screen unlock screen shown over other apps. It adds its layout as a separate overlay window
 * and shows the date and a wallpaper. It accepts either a PIN, through the dialpad and passcode
 * views, or a pattern, depending on "use_pin". While shown, it saves the user's screen-off timeout
 * and sets defaultScreenOffTimeout, relaunches itself on Home and moves its task to the front on
 * pause. A correct entry restores the timeout, stores "unlock" in current_state, posts
 * LockOptions(false) on EventBus and finishes; onDestroy unregisters the home watcher, hides the
 * LockOverlay and removes the overlay view.
 */
package com.ak41.applock.module.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.ui.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import com.ak41.applock.R;
import com.ak41.applock.base.LockOptions;
import com.ak41.applock.utils.BitmapLoader;
import com.ak41.applock.utils.GestureStore;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PermissionChecker;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.DialpadView;
import com.ak41.applock.widget.LockPatternView;
import com.ak41.applock.widget.PasscodeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class UnlockScreenActivity extends Activity implements DialpadView.OnButtonClickListener, LockPatternView.PatternListener {
    // xml
    private TextView datetimeView;

    /**
     * These views live inside lockView, the inflated overlay layout, not in the activity's content
     * view.
     */
    private ImageView themeImageView;
    private DialpadView dialpadView;
    private PasscodeView passcodeView;
    private LockPatternView patternView;

    private String deviceImagePath;
    String wallpaperPath;

    /**
     * Digits typed so far; never longer than pinLength, and emptied by resetRunnable.
     */
    private StringBuilder enteredPin = new StringBuilder("");

    /**
     * Preferences file that holds the wallpaper paths read in loadTheme.
     */
    public static String PREFS_NAME = "MY_PREFS";

    int privateMode = Context.MODE_PRIVATE;

    private ViewGroup lockView;
    private WindowManager windowManager;
    private SharedPreferences prefs;
    private Bitmap deviceBitmap = null;

    private HomeKeyWatcher homeKeyWatcher;

    private LockOverlay lockOverlay;
    /**
     * Timeout in ms written while this screen is shown. It also decides what gets saved: a current
     * system value equal to it is not stored as the user's, and a stored value equal to it is not
     * restored.
     */
    public static int defaultScreenOffTimeout = 15002;

    private Handler handler = new Handler();
    /**
     * Clears input after a wrong attempt. PIN mode empties the buffer and dots and hides
     * backspace; pattern mode clears the drawn pattern if there is one.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (PrefUtils.getBooleanDefaultTrue("use_pin")) {
                enteredPin = new StringBuilder();
                passcodeView.setSelectedCount(0);
                dialpadView.setBackSpaceVisible(false);
            } else {
                if (!patternView.isPatternEmpty()) {
                    patternView.clearPattern();
                }
            }
        }
    };

    /**
     * Inflates the lock layout and adds it as its own overlay window. Window type depends on the
     * API level: below 21 uses SYSTEM_ALERT, 21 to 25 use TYPE_PHONE, and 26 and later use
     * APPLICATION_OVERLAY. The views found at the end are what the rest of the class uses.
     */
    private void setupWindow() {

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final LayoutInflater inflater = LayoutInflater.from(this);
        lockView = (ViewGroup) inflater.inflate(R.layout.activity_unlock_screen, null);

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        getWindow().setAttributes(localLayoutParams);
        localLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.format = PixelFormat.OPAQUE;
        // Replaced just below by the per-version type.
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Set full screen after notch screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the overlay extend into the display cutout area.
            localLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The overlay is independent of the activity window, so onDestroy must remove it
        // explicitly.
        windowManager.addView(lockView, localLayoutParams);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive flags hide the navigation bar on both the activity window and the
            // overlay.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        Calendar calendar = Calendar.getInstance();
        // Short weekday, year, abbreviated month and day, in the device's default locale.
        String date = new SimpleDateFormat("EEE, yyyy MMM dd").format(calendar.getTime());
        datetimeView = lockView.findViewById(R.id.datetime);
        datetimeView.setText(date);


        themeImageView = lockView.findViewById(R.id.iv_theme);
        patternView = lockView.findViewById(R.id.lock_pattern_view);
        passcodeView = lockView.findViewById(R.id.passcode_view);
        dialpadView = lockView.findViewById(R.id.dialpad_view);

    }

    /**
     * Home relaunches this activity with its own intent so the lock comes back; recent-apps
     * presses are only logged.
     */
    private void setupHomeKeyWatcher() {
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onRecentAppsPressed() {
                Log.e("hnv222", "onHomeLongPressed: ");

            }

            @Override
            public void onHomePressed() {
                Log.e("hnv222", "onHomePressed: ");
                startActivity(getIntent());

            }
        });
        // Registered once here; onDestroy unregisters it.
        homeKeyWatcher.register();
    }

    /**
     * -1 means the setting could not be read, and then nothing is saved or written. Example: a
     * user timeout of 60000 is saved, and the system is set to defaultScreenOffTimeout. Writing
     * needs write-settings access, and any failure is ignored.
     */
    private void disableSystemScreenTimeout() {
        int currentScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        if (currentScreenTimeout != -1 && currentScreenTimeout != defaultScreenOffTimeout) {
            PrefUtils.putInt("system_turn_off_time", currentScreenTimeout);
        }
        if (currentScreenTimeout != -1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, defaultScreenOffTimeout);
            } catch (Exception e) {
            }
        }
    }

    private void restoreSystemScreenTimeout() {
        // Falling back to defaultScreenOffTimeout means "nothing saved", which skips the write; a
        // saved 60000 is written back.
        int rootCurrentScreenTimeout = PrefUtils.getIntWithDefault("system_turn_off_time", defaultScreenOffTimeout);
        Log.e("HNV12346", "Thời gian khóa mặc định của máy đã lưu:  " + rootCurrentScreenTimeout);
        if (rootCurrentScreenTimeout != defaultScreenOffTimeout) {
            try {
                Log.e("HNV12346", "Thay đổi thời gian khóa về mặc định thành công ");
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, rootCurrentScreenTimeout);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing animation with a fade-out.
        overridePendingTransition(0, R.anim.fade_out);
    }


    @Override
    public void onBackSpaceClicked() {
        // Removes the last digit and updates the dots; backspace stays visible only while digits
        // remain.
        if (enteredPin.length() > 0) {
            enteredPin.deleteCharAt(enteredPin.length() - 1);
            passcodeView.setSelectedCount(enteredPin.length());
        }

        dialpadView.setBackSpaceVisible(enteredPin.length() > 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and later, quits before any window is added if write-settings, overlay or
        // phone-state access is missing. onDestroy wraps each teardown step in try, so an early
        // exit still ends cleanly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this) || !PermissionChecker.AccessChecker.canDrawOverlays(this)) {
                finish();
                return;
            }
            if (ContextCompat.checkSelfPermission(UnlockScreenActivity.this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }

        // setupWindow must run first, because loadTheme and the PIN or pattern setup use views
        // found in lockView.
        setupWindow();
        loadTheme();
        setupHomeKeyWatcher();
        disableSystemScreenTimeout();

        // "use_pin" defaults to true, so PIN entry is used unless the preference is explicitly
        // false.
        if (PrefUtils.getBooleanDefaultTrue("use_pin")) {
            passcodeView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            dialpadView.setVisibility(View.VISIBLE);
            setupPinView();
        } else {
            patternView.setVisibility(View.VISIBLE);
            passcodeView.setVisibility(View.GONE);
            dialpadView.setVisibility(View.GONE);
            setupPatternView();
        }

        // A LockOverlay is shown in addition to the lock view; a failure to show it is only
        // logged.
        lockOverlay = new LockOverlay();
        try {
            lockOverlay.show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        try {
            homeKeyWatcher.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            lockOverlay.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (lockView != null && windowManager != null) {
                windowManager.removeView(lockView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    // Bring this task back to the front whenever it is paused
    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so leaving the screen puts its task straight back on top.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
        Log.e("hnv222", "onPause: ");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Default of 6 until setupPinView reads the stored length.
     */
    int pinLength = 6;

    private void setupPinView() {
        pinLength = PasscodeStore.getInstance(this).getPasscodeLength();
        // Only the display is clamped: a stored length below 5 shows 4 dots. pinLength keeps the
        // stored value, and verification runs once that many digits are typed.
        if (pinLength < 5) {
            passcodeView.setPasscodeLength(4);
        } else {
            passcodeView.setPasscodeLength(pinLength);
        }

        // The PIN theme defaults to 2 and is applied to both the dialpad and the dots so they
        // match; the pattern theme defaults to 4.
        int theme = PrefUtils.getIntWithDefault("theme_pin", 2);
        dialpadView.setTheme(theme);
        passcodeView.setTheme(theme);

        dialpadView.setOnButtonClickListener(this);
    }

    private void setupPatternView() {
        int theme = PrefUtils.getIntWithDefault("theme_pattern", 4);
        patternView.setTheme(theme);
        patternView.setOnPatternListener(this);
    }

    /**
     * Tries the asset wallpaper path first, then the device image file, then the
     * "gesture_pattern_bg_1" drawable; an empty string means unset. Images are decoded at display
     * size, and a failed file decode also falls back to the drawable.
     */
    private void loadTheme() {
        prefs = getSharedPreferences(PREFS_NAME, privateMode);
        wallpaperPath = prefs.getString("wallpaper_lock_screen", "");
        deviceImagePath = prefs.getString("deviceimage_lock_screen", "");

        Log.e("hnv1122", "imv_gallery: " + deviceImagePath);

        try {
            if (!wallpaperPath.equals("")) {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Bitmap bitmap = BitmapLoader.decodeSampledBitmapFromAsset(this, wallpaperPath, width, height);
                themeImageView.setImageBitmap(bitmap);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                try {
                    deviceBitmap = BitmapLoader.decodeSampledBitmapFromUri(this, Uri.fromFile(new File(deviceImagePath)), width, height);
                } catch (Exception e) {
                }
                if (deviceBitmap != null) {
                    themeImageView.setImageBitmap(deviceBitmap);
                } else {
                    themeImageView.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
                }


            } else {
                themeImageView.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Digits beyond pinLength are ignored. With pinLength 4, the third digit shows 3 dots and the
     * fourth triggers verification. A wrong PIN shows a toast and clears after 200 ms, so the last
     * dot stays visible briefly.
     */
    @Override
    public void onNumberClicked(int number) {

        if (enteredPin.length() < this.pinLength) {
            enteredPin.append(number);

            passcodeView.setSelectedCount(enteredPin.length());

            if (enteredPin.length() == this.pinLength) {
                if (PasscodeStore.getInstance(this).verifyPasscode(enteredPin.toString())) {
                    restoreSystemScreenTimeout();
                    PrefUtils.putString("current_state", "unlock");
                    PrefUtils.putBoolean("finish", true);
                    // Subscribers elsewhere receive this event once the screen unlocks.
                    EventBus.getDefault().post(new LockOptions(false));
                    // Closes every activity in this task below it, not just this one.
                    finishAffinity();
                    onDestroy();
                } else {
                    ToastHelper.error(this, getString(R.string.lock_need_to_unlock_wrong)).show();
                    handler.postDelayed(resetRunnable, 200);
                }
            }
        }

        dialpadView.setBackSpaceVisible(enteredPin.length() > 0);
    }

    /**
     * The pattern start, progress and reset callbacks, like the dialpad's next and reset buttons,
     * exist only for the interfaces and do nothing.
     */
    @Override
    public void onPatternStarted() {

    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {

    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        // Same success path as the PIN. A wrong pattern is shown in Wrong mode for 500 ms, then
        // resetRunnable clears it through the view's own queue.
        if (GestureStore.getInstance(this).verifyGesture(pattern)) {
            restoreSystemScreenTimeout();
            PrefUtils.putString("current_state", "unlock");
            PrefUtils.putBoolean("finish", true);
            EventBus.getDefault().post(new LockOptions(false));
            finishAffinity();
            onDestroy();
        } else {
            ToastHelper.error(this, getString(R.string.lock_need_to_unlock_wrong)).show();
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.postDelayed(resetRunnable, 500);
        }
    }

    @Override
    public void onNextClicked() {

    }

    @Override
    public void onResetClicked() {

    }

    @Override
    public void onPatternReset() {

    }
}
