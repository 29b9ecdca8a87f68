/*
 * Shows a full-screen lock over another app's package and lets the user through by drawing the
 * stored pattern, performing a saved gesture, or passing fingerprint authentication. onCreate
 * reads the locked package and the caller from the intent, sets the app icon, theme and
 * background, starts fingerprint listening, registers a finish broadcast and loads an interstitial
 * ad, then setupUnlockMode chooses between the gesture overlay and the pattern grid. Fingerprint
 * and gesture success, and pattern success unless the caller was the app's own main screen, record
 * the unlock time and package through PrefUtils and clear the lock state in LockDatabase before
 * finishing. Wrong gestures and wrong patterns share one counter that triggers an intruder photo
 * and then a LockDialog. Fingerprint listening runs from onResume to onPause, and EventBus
 * delivery runs from onStart to onStop.
 */
package com.ak41.applock.module.pattern;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import common.ui.toast.ToastHelper;

import com.ak41.applock.LockApplication;
import com.ak41.applock.R;
import com.ak41.applock.data.PhotoEntry;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.fingerprint.FingerprintHandler;
import com.ak41.applock.fingerprint.FingerprintUtils;
import com.ak41.applock.fingerprint.LoginListener;
import com.ak41.applock.module.camera.HiddenCameraActivity;
import com.ak41.applock.module.camera.HiddenCameraConfig;
import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.utils.BannerAdHelper;
import com.ak41.applock.utils.BitmapLoader;
import com.ak41.applock.utils.GestureStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.SystemUtils;
import com.ak41.applock.widget.LockDialog;
import com.ak41.applock.widget.LockPatternView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lib.gesture.storage.GestureStorage;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatternUnlockActivity extends HiddenCameraActivity implements LockPatternView.PatternListener,
        LoginListener, GestureOverlayView.OnGesturePerformedListener {
    /**
     * Name of the shared preferences file that onCreate reads the wallpaper and device image paths
     * from; every other setting is read through PrefUtils.
     */
    public static String PREFS_NAME = "MY_PREFS";
    Context context;
    int prefsMode = Context.MODE_PRIVATE;
    String wallpaperPath;
    ImageView ivFinger;
    ImageView ivTheme;
    ImageButton btnBack;
    ImageView ivAppIcon;
    LockPatternView lockPatternView;
    FrameLayout adView;
    GestureOverlayView mGestureView;
    ImageView ivShowKeypad;
    private SharedPreferences prefs;
    private String lockPackageName;
    private String lockFrom;
    private HiddenCameraConfig hiddenCameraConfig;
    private String deviceImagePath;
    private Bitmap deviceBitmap = null;
    private InterstitialAd interstitialAd;
    /**
     * Closes this screen when a "finish_unlock_this_app" broadcast arrives; registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Posted 500 ms after a wrong pattern; if the user has already begun drawing again, the grid
     * is left alone so the new attempt is not wiped.
     */
    private Runnable resetPatternRunnable = new Runnable() {
        public void run() {
            // clears the wrong pattern after the delay
            if (!lockPatternView.isPatternInProgress())
                lockPatternView.clearPattern();
        }
    };
    private GestureLibrary gestureLibrary;
    /**
     * The cipher, key store and key generator are rebuilt on every startFingerprintAuth call, and
     * initCipher needs keyStore to have been set by initKeyStore first.
     */
    private Cipher cipher;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
    /**
     * Kept as a field so onDestroy can drop the delayed camera start.
     */
    private final Handler cameraHandler = new Handler();
    /**
     * Kept so onDestroy can cancel a pending 30 s restart of fingerprint listening.
     */
    private CountDownTimer lockoutTimer;

    /**
     * The ad is shown only on a successful unlock, and only if it has finished loading by then.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Generates an AES key in the Android keystore under the alias that initCipher reads, for CBC
     * with PKCS7 padding and usable only after user authentication. Each call generates a new key
     * under that alias. Failures are printed and swallowed, in which case initCipher returns false
     * and no fingerprint session starts.
     */
    @SuppressLint("NewApi")
    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // An AndroidKeyStore instance must be loaded before it can be used.
            keyStore.load(null);
            String KEY_NAME = "yourKey";
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME,
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gesture overlay is used only when the gesture setting is on and the library holds an
     * entry named "gesture_name"; otherwise the pattern grid is shown and the keypad icon is
     * hidden.
     */
    private void setupUnlockMode() {
        // The instance is not kept; the library is then taken from the static getLibrary.
        new GestureStorage(this);
        gestureLibrary = GestureStorage.getLibrary();
        gestureLibrary.load();
        String gesturePassword = "gesture_name";

        if (PrefUtils.getBooleanWithDefault("gesture_enable", false)
                && gestureLibrary.getGestures(gesturePassword) != null) {
            ivShowKeypad.setVisibility(View.VISIBLE);
            mGestureView.setVisibility(View.VISIBLE);
            lockPatternView.setVisibility(View.INVISIBLE);

            mGestureView.cancelLongPress();
            mGestureView.cancelClearAnimation();
            mGestureView.addOnGesturePerformedListener(this);

            // With this setting on, strokes are still recognized but are not drawn on screen.
            if (PrefUtils.getBooleanWithDefault("gesture_hide", false)) {
                mGestureView.setGestureVisible(false);
            }
        } else {
            ivShowKeypad.setVisibility(View.GONE);
            mGestureView.setVisibility(View.GONE);
            lockPatternView.setVisibility(View.VISIBLE);
        }

        // Switches from gesture to pattern input for the rest of this screen.
        ivShowKeypad.setOnClickListener(view -> {
            mGestureView.setVisibility(View.GONE);
            lockPatternView.setVisibility(View.VISIBLE);
            PrefUtils.slideBottomToTop(context, lockPatternView);
            ivShowKeypad.setVisibility(View.GONE);
            // Because gestures and patterns share one counter, it is reset here so the pattern
            // limits start from zero.
            wrongAttempts = 0;
        });
    }

    /**
     * The timer runs for 30000 ms in 1000 ms ticks; onTick does nothing and only onFinish matters.
     */
    @Override
    public void onFingerprintLocked() {
        // After 30 seconds, fingerprint auth is started again
        lockoutTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startFingerprintAuth();
                ivFinger.setVisibility(View.VISIBLE);
                ToastHelper.make(context, getString(R.string.identify_ready)).show();
            }
        }.start();
    }

    /**
     * Restarts listening straight away so the next touch is read, shakes the icon, and 200 ms
     * later calls hideFingerprint on it.
     */
    @Override
    public void onFingerprintFailed() {
        startFingerprintAuth();
        ivFinger.setPressed(true);
        FingerprintHandler.shakeView(ivFinger);
        new Handler().postDelayed(() -> {
            ivFinger.setPressed(true);
            FingerprintHandler.hideFingerprint(ivFinger);
        }, 200);
    }

    /**
     * Unlike the pattern path, this does not check lockFrom: it always records the unlock and
     * clears the lock state for lockPackageName.
     */
    @Override
    public void onFingerprintSucceeded() {
        ivFinger.setPressed(true);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        PrefUtils.putLong("lock_curr_milliseconds", System.currentTimeMillis());
        PrefUtils.putString("last_load_package_name", lockPackageName);
        LockDatabase.getInstance().updateLockState(lockPackageName, false);
        finish();
    }

    /**
     * lockFrom decides where Back goes: "lock_from_finish" sends the user to the home screen
     * without finishing, so the locked app stays covered; "lock_from_lock_main_activity" just
     * closes this screen; any other value opens MainActivity without finishing this one.
     */
    @Override
    public void onBackPressed() {
        switch (lockFrom) {
            case "lock_from_finish":
                SystemUtils.goToHome(this);
                break;
            case "lock_from_lock_main_activity":
                finish();
                break;
            default:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    /**
     * Bound to the back button by PatternUnlockActivity_ViewBinding.
     */
    void onBtnBackClick() {
        onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_self_unlock);

        context = this;
        // The hidden camera starts 2 s after creation, not at once, unless the screen is destroyed
        // first.
        cameraHandler.postDelayed(() -> startHiddenCamera(), 2000);
        // lockPackageName is used for the icon, the lock state and intruder photo entries;
        // lockFrom selects the Back and pattern-success behaviour.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        //Get preferences
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        wallpaperPath = prefs.getString("wallpaper_lock", "");
        deviceImagePath = prefs.getString("lock_deviceimage", "");

        BannerAdHelper.getInstance().loadBannerAd(this, adView);

        boolean appFingerprintState = PrefUtils.getBooleanWithDefault("app_fingerprint_state", false);

        // Listening starts only when the app's fingerprint option is on and the device has
        // enrolled fingerprints.
        if (appFingerprintState && FingerprintUtils.hasEnrolledFingerprints(this)) {
            startFingerprintAuth();
            ivFinger.setVisibility(View.VISIBLE);
        }

        // One try block covers the icon, theme and background, so if getApplicationInfo throws
        // because the package is not found, the theme and background below are not applied either.
        try {
            PackageManager manager = getPackageManager();
            ApplicationInfo info =
                    manager.getApplicationInfo(lockPackageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);

            if (info != null) {
                ivAppIcon.setImageDrawable(manager.getApplicationIcon(info));
            }

            // The default theme is 4; themes 1 to 3 tint the back button white, 4 uses the accent
            // colour, and any other index leaves the button as laid out.
            int themeIndex = PrefUtils.getIntWithDefault("theme_pattern", 4);
            lockPatternView.setTheme(themeIndex);

            switch (themeIndex) {
                case 1:
                case 2:
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 4:
                    btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

                    break;
            }

            // The background is chosen in priority order: wallpaper asset path, then device image
            // file, then the default drawable; empty strings mean unset, and images are decoded
            // with the screen's width and height as the target size.
            if (!wallpaperPath.equals("")) {
                Display display = ((WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Bitmap bitmap =
                        BitmapLoader.decodeSampledBitmapFromAsset(context, wallpaperPath,
                                width,
                                height);
                ivTheme.setImageBitmap(bitmap);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int heightPixels = displayMetrics.heightPixels;
                int widthPixels = displayMetrics.widthPixels;

                // A decode failure is ignored; deviceBitmap stays null and the default drawable is
                // used instead.
                try {
                    deviceBitmap =
                            BitmapLoader.decodeSampledBitmapFromUri(this, Uri.fromFile(new File(deviceImagePath)), widthPixels,
                                    heightPixels);
                } catch (Exception e) {
                }
                if (deviceBitmap != null) {
                    ivTheme.setImageBitmap(deviceBitmap);
                } else {
                    ivTheme.setBackgroundResource(getResources()
                            .getIdentifier("gesture_pattern_bg_1", "drawable",
                                    getPackageName()));
                }
            } else {
                ivTheme.setBackgroundResource(getResources()
                        .getIdentifier("gesture_pattern_bg_1", "drawable",
                                getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lockPatternView.setOnPatternListener(this);

        // On Android 13 and later the receiver must declare its export state;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));

        // init admob
        interstitialAd = new InterstitialAd(this);
        // The ad is requested at creation so it has time to load before an unlock.
        interstitialAd.setAdUnitId(getString(R.string.admob_by_time_rpm));
        requestAd();

        // Runs last because it reads and changes the bound views' visibility.
        setupUnlockMode();
    }

    /**
     * Removing the pending camera start and cancelling the lockout timer keeps either from running
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        cameraHandler.removeCallbacksAndMessages(null);
        if (lockoutTimer != null) lockoutTimer.cancel();
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Receives every String posted on the default EventBus while started, on the main thread; only
     * "!SHOW" has an effect, hiding the fingerprint icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if (msg.equals("!SHOW")) {
            ivFinger.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPatternStarted(List<LockPatternView.PatternCell> pattern) {
    }

    /**
     * The first prediction is the highest-scoring one and must reach the "gesture_score" setting
     * (default 5); for example, a score of 4.2 counts as a wrong attempt. Each miss vibrates (if
     * enabled), shakes the icon, shows a toast and increments the shared counter.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // With no predictions the attempt is ignored and not counted.
        if (predictions.size() < 1) {
            return;
        }

        if (predictions.get(0).score >= PrefUtils.getIntWithDefault("gesture_score", 5)) {
            PrefUtils.putLong("lock_curr_milliseconds", System.currentTimeMillis());
            PrefUtils.putString("last_load_package_name", lockPackageName);
            LockDatabase.getInstance().updateLockState(lockPackageName, false);
            finish();
        } else {
            if (PrefUtils.getBooleanWithDefault("gesture_vibrati", true)) {
                PrefUtils.vibrate(this);
            }

            PrefUtils.shakeView(this, ivAppIcon);
            ToastHelper.make(this, getString(R.string.gesture_information_fail_confirm)).show();
            wrongAttempts++;

            // Gestures allow six wrong attempts before the dialog, one more than patterns.
            int PIN_WRONG = 6;

            // With the default "Take" of 3, the third and every later miss each take a photo.
            if (wrongAttempts >= PrefUtils.getIntWithDefault("Take", 3)) {
                takePicture();
            }

            if (wrongAttempts >= PIN_WRONG) {
                new LockDialog(this, 2, this).show();
            }
        }

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded() {

    }

    /**
     * Shared by pattern and gesture attempts and reset only by the keypad switch.
     */
    int wrongAttempts = 0;
    /**
     * GestureStore checks the drawn cells against the saved pattern. When the caller was the app's
     * own main screen, success opens MainActivity and leaves the lock state untouched; otherwise
     * the unlock is recorded. With defaults, the third wrong pattern takes a photo and the fifth
     * also opens LockDialog, and every later miss repeats both.
     */
    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        boolean result = GestureStore.getInstance(this).verifyGesture(pattern);
        if (result) {
            if (lockFrom.equals("lock_from_lock_main_activity")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                PrefUtils.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                PrefUtils.putString("last_load_package_name", lockPackageName);
                LockDatabase.getInstance().updateLockState(lockPackageName, false);
            }
            // The activity finishes first and the interstitial, if loaded, is shown afterwards.
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            return;
        }

        wrongAttempts++;

        ToastHelper.make(context, getString(R.string.lock_need_to_unlock_wrong)).show();
        // Shows the pattern in the wrong state until resetPatternRunnable clears it.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternView.postDelayed(resetPatternRunnable, 500);

        if (wrongAttempts >= PrefUtils.getIntWithDefault("Take", 3)) {
            takePicture();
        }

        int PIN_WRONG = 5;

        if (wrongAttempts >= PIN_WRONG) {
            new LockDialog(this, 2, this).show();
        }
    }

    @Override
    public void onPatternWrongCount(int wrongCount) {

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean appFingerprintState = PrefUtils.getBooleanWithDefault("app_fingerprint_state", false);
        // On first launch both onCreate and onResume reach this call; the second start cancels
        // the first session.
        if (appFingerprintState && FingerprintUtils.hasEnrolledFingerprints(this)) {
            startFingerprintAuth();
            ivFinger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts listening again.
        FingerprintHandler.stopListening();
    }

    /**
     * Registration comes before super.onStart and unregistration after super.onStop, so events are
     * received only while the screen is started.
     */
    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the newest photo path under "PATH1", replacing any earlier one, and adds an entry
     * that links the file name to the locked package.
     */
    @Override
    public void onImageCaptured(File imageFile) {
        PrefUtils.putString("PATH1", imageFile.getAbsolutePath());

        PhotoEntry photoEntry = new PhotoEntry(imageFile.getName(), lockPackageName);
        LockApplication.getInstance().addIntruderPhoto(photoEntry);
    }

    /**
     * Called from onCreate, onResume, onFingerprintFailed and the lockout timer. Each call builds
     * a new key and cipher and, only if initCipher succeeds, starts a new FingerprintHandler
     * listening with this activity; if it fails, nothing listens and no message is shown.
     */
    @SuppressLint("NewApi")
    public void startFingerprintAuth() {

        try {
            fingerprintManager =
                    (FingerprintManager) getSystemService(
                            FINGERPRINT_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initKeyStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (initCipher()) {

            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            FingerprintHandler helper = new FingerprintHandler(this);
            helper.startListening(fingerprintManager, cryptoObject);
        }
    }

    /**
     * Does nothing unless the photo option is on. It configures the front camera for
     * high-resolution autofocused JPEGs rotated by 270 degrees, and starts it only when the CAMERA
     * permission is already granted; permission is never requested here.
     */
    public void startHiddenCamera() {
        if (PrefUtils.getBooleanWithDefault("CHECK_TAKE_PHOTO", false)) {
            HiddenCameraConfig.Builder camConfigBuilder = new HiddenCameraConfig().getBuilder(this);

            camConfigBuilder.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camConfigBuilder.setCameraResolution(HiddenCameraConfig.RESOLUTION_HIGH);
            camConfigBuilder.setImageFormat(HiddenCameraConfig.FORMAT_JPEG);
            camConfigBuilder.setImageRotation(270);
            camConfigBuilder.setCameraFocus(HiddenCameraConfig.FOCUS_AUTO);

            hiddenCameraConfig = camConfigBuilder.build();

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                //Start camera preview
                startCamera(hiddenCameraConfig);
            } else {
                return;
            }
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher matching the key spec in initKeyStore and initializes it for
     * encryption with the stored key. It returns true only if that initialization succeeds; a null
     * keyStore or a missing key makes it return false.
     */
    public boolean initCipher() {
        try {
            cipher =
                    Cipher.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES
                                    + "/"
                                    + KeyProperties.BLOCK_MODE_CBC
                                    + "/"
                                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The store is reloaded before the key is read.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("yourKey",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
