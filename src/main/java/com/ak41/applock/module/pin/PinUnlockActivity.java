/*
 * Shows a lock screen for another app and clears that app's lock once the user proves identity by
 * PIN, a saved gesture or a fingerprint. onCreate reads the target package and the lock_from
 * origin from the intent, sizes the passcode dots, loads the app icon and a background, and picks
 * gesture or keypad input. Typed digits build up inputBuffer until it reaches passcodeLength, and
 * then PasscodeStore checks it. An unlock of another app records the time and package in PrefUtils
 * and marks the package unlocked in LockDatabase before finishing. Wrong PIN and gesture tries
 * share wrongAttempts, which first triggers a front-camera photo and later a LockDialog. Photos
 * that are taken are recorded as PhotoEntry items for the locked package.
 */
package com.ak41.applock.module.pin;

import android.Manifest;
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
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.ui.toast.ToastHelper;

import com.ak41.applock.LockApplication;
import com.ak41.applock.R;
import com.ak41.applock.fingerprint.FingerprintHandler;
import com.ak41.applock.fingerprint.FingerprintUtils;
import com.ak41.applock.fingerprint.LoginListener;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.data.PhotoEntry;
import com.ak41.applock.module.camera.HiddenCameraActivity;
import com.ak41.applock.module.camera.HiddenCameraConfig;
import com.ak41.applock.module.main.MainActivity;
import com.ak41.applock.utils.BannerAdHelper;
import com.ak41.applock.utils.BitmapLoader;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.SystemUtils;
import com.ak41.applock.widget.DialpadView;
import com.ak41.applock.widget.LockDialog;
import com.ak41.applock.widget.PasscodeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinUnlockActivity extends HiddenCameraActivity implements
        DialpadView.OnButtonClickListener, LoginListener, GestureOverlayView.OnGesturePerformedListener {
    /**
     * Name of the SharedPreferences file that holds the chosen wallpaper path and device image
     * path.
     */
    public static String PREFS_NAME = "MY_PREFS";
    ImageView ivFinger;
    ImageView ivTheme;
    ImageButton btnBack;
    ImageView ivAppIcon;
    private Context context;
    PasscodeView passcodeView;
    DialpadView dialpadView;
    /**
     * Digits typed so far; its length sets the number of filled dots and whether backspace is
     * visible.
     */
    private StringBuilder inputBuffer = new StringBuilder("");
    int prefsMode = Context.MODE_PRIVATE;
    /**
     * Length stored in PasscodeStore; the input is verified as soon as inputBuffer reaches it.
     */
    int passcodeLength;
    private String lockPackageName;
    /**
     * Value of the lock_from extra; it decides where the back key and a correct PIN lead.
     */
    private String lockFrom;
    private Bitmap themeBitmap = null;
    private SharedPreferences prefs;
    String wallpaperPath;
    private String deviceImagePath;
    /**
     * Failed PIN and gesture tries together, so mixed failures add up; it resets only when the
     * user switches from gesture to keypad.
     */
    int wrongAttempts = 0;
    FrameLayout adView;
    private InterstitialAd interstitialAd;
    private KeyStore keyStore;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    GestureOverlayView mGestureView;
    ImageView ivShowKeypad;
    LinearLayout llKeypad;
    private KeyGenerator keyGenerator;
    private GestureLibrary gestureLibrary;
    private HiddenCameraConfig cameraConfig;
    /**
     * Kept so onDestroy can cancel the countdown before it re-arms the sensor on a closed screen.
     */
    private CountDownTimer lockoutTimer;
    /**
     * Called when a captured photo is saved: stores its latest path under PATH1 and records the
     * file name with the locked package as an intruder entry.
     */
    @Override
    public void onImageCaptured(File imageFile) {
        PrefUtils.putString("PATH1",imageFile.getAbsolutePath());

        PhotoEntry photoEntry = new PhotoEntry(imageFile.getName(),lockPackageName);
        LockApplication.getInstance().addIntruderPhoto(photoEntry);

    }

    private FingerprintManager fingerprintManager;

    @Override
    public void onCameraError(int errorCode) {
    }


    /**
     * Removes the last digit if there is one; backspace is hidden whenever the buffer ends up
     * empty, e.g. after deleting the only digit of "7".
     */
    @Override
    public void onBackSpaceClicked() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);

            passcodeView.setSelectedCount(inputBuffer.length());
        }
        dialpadView.setBackSpaceVisible(inputBuffer.length() > 0);
    }

    /**
     * Runs after the sensor locks out from repeated failures. It waits 30 seconds, ticking each
     * second with no action, then re-arms listening, shows the icon again and tells the user the
     * sensor is ready.
     */
    @Override
    public void onFingerprintLocked() {
        lockoutTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                initFingerprintAuth();
                ivFinger.setVisibility(View.VISIBLE);

                ToastHelper.warning(context, getString(R.string.identify_ready)).show();
            }

        }.start();

    }

    /**
     * Re-arms listening for the next touch, presses and shakes the icon, then 200 ms later
     * releases the pressed state and hands the icon to FingerprintHandler.hideFingerprint.
     */
    @Override
    public void onFingerprintFailed() {
        initFingerprintAuth();
        ivFinger.setPressed(true);

        FingerprintHandler.shakeView(ivFinger);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivFinger.setPressed(false);
                FingerprintHandler.hideFingerprint(ivFinger);
            }
        }, 200);
    }

    @Override
    public void onNextClicked() {
    }

    @Override
    public void onResetClicked() {
    }

    /**
     * Values of the lock_from extra that this screen reacts to; any other value takes the default
     * branches.
     */
    private static final String LOCK_FROM_FINISH = "lock_from_finish";
    private static final String LOCK_FROM_LOCK_MAIN_ACTIVITY = "lock_from_lock_main_activity";

    /**
     * Never simply dismisses the lock on another app. When opened from the main screen it closes
     * itself; for lock_from_finish it goes to the home screen; otherwise it opens MainActivity
     * without finishing this screen.
     */
    @Override
    public void onBackPressed() {
        switch (lockFrom) {
            case LOCK_FROM_LOCK_MAIN_ACTIVITY:
                finish();
                break;

            case LOCK_FROM_FINISH:
                SystemUtils.goToHome(this);
                break;

            default:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    /**
     * Called through the view binding, so the on-screen back button acts exactly like the system
     * back key.
     */
    void onBtnBackClick() {
        onBackPressed();
    }

    /**
     * Loads the interstitial early; it is shown only after a successful unlock, and only if
     * loading has finished by then.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Lets other code close this screen by broadcasting finish_unlock_this_app; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Main-thread handler shared by the delayed intruder photo and the input reset; onDestroy
     * drops all of its pending work.
     */
    private Handler handler = new Handler();
    /**
     * Posted after a wrong PIN, so the user briefly sees all dots filled before they reset to
     * zero.
     */
    private Runnable clearInputTask = new Runnable() {
        @Override
        public void run() {
            inputBuffer = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    /**
     * Fades the fingerprint icon between 30% and full opacity, reversing every second with no end.
     */
    private void pulseFingerIcon() {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.3f, 1.0f);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        ivFinger.startAnimation(alphaAnim);
    }

    /**
     * Generates a new AES key in the Android keystore under the alias that initCipher reads.
     * Because the key requires user authentication, it works only through a fingerprint-backed
     * CryptoObject. A failure is only logged, and initCipher then returns false.
     */
    @SuppressLint("NewApi")
    private void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            // The keystore must be loaded before use; null passes no load parameters.
            keyStore.load(null);

            keyGenerator.init(new

                    KeyGenParameterSpec.Builder("yourKey",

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

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pin_self_unlock);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

        context = this;
        pulseFingerIcon();

        BannerAdHelper.getInstance().loadBannerAd(this, adView);

        // The package this screen guards; it supplies the icon, the unlock record and the package
        // name on intruder photos.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        Log.e("hnv12122", "onCreate: " + lockPackageName);
        lockFrom = getIntent().getStringExtra("lock_from");

        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        wallpaperPath = prefs.getString("wallpaper_lock", "");
        deviceImagePath = prefs.getString("lock_deviceimage", "");

        passcodeLength = PasscodeStore.getInstance(this).getPasscodeLength();
        // Stored lengths below 5 show 4 dots; e.g. a stored 6 shows 6 dots.
        if (passcodeLength < 5) {
            passcodeView.setPasscodeLength(4);
        } else {
            passcodeView.setPasscodeLength(passcodeLength);
        }


        // Fingerprint is offered only when the user turned it on and the device has an enrolled
        // finger.
        if (PrefUtils.getBooleanWithDefault("app_fingerprint_state", false) && FingerprintUtils.hasEnrolledFingerprints(this)) {
            initFingerprintAuth();
            ivFinger.setVisibility(View.VISIBLE);
        }


        // Everything in this block is best effort: a missing package or a failed image only logs
        // the error, and the screen shows whatever was set before the failure.
        try {
            PackageManager pm = getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but still have
            // data directories.
            ApplicationInfo appInfo = pm.getApplicationInfo(lockPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                Drawable appIcon = pm.getApplicationIcon(appInfo);
                ivAppIcon.setImageDrawable(appIcon);
            }


            // Theme 2 is the default; themes 1 to 3 get a white back arrow.
            int theme = PrefUtils.getIntWithDefault("theme_pin", 2);
            dialpadView.setTheme(theme);
            passcodeView.setTheme(theme);
            if (theme == 1 || theme == 2 || theme == 3)
                btnBack.setColorFilter(Color.WHITE);

            // Background order: an asset wallpaper path first, then a device image file, then the
            // built-in gesture_pattern_bg_1 drawable. An empty string means the value is not set.
            if (!wallpaperPath.equals("")) {
                // Get device dimensions
                Display display = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                int deviceWidth = display.getWidth();
                int deviceHeight = display.getHeight();

                Bitmap bitmap = BitmapLoader.decodeSampledBitmapFromAsset(context, wallpaperPath, deviceWidth,
                        deviceHeight);
                ivTheme.setImageBitmap(bitmap);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int dstHeight = displayMetrics.heightPixels;
                int dstWidth = displayMetrics.widthPixels;

                // A failed decode leaves themeBitmap null, which falls through to the built-in
                // drawable below.
                try {
                    themeBitmap = BitmapLoader.decodeSampledBitmapFromUri(this, Uri.fromFile(new File(deviceImagePath)), dstWidth, dstHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (themeBitmap != null) ivTheme.setImageBitmap(themeBitmap);
                else
                    ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1",
                            "drawable", getPackageName()));
            } else ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1",
                    "drawable", getPackageName()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialpadView.setOnButtonClickListener(this);
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_by_time_rpm));
        loadAd();
        // Photo capture is tried two seconds after the screen opens, and only if enabled;
        // onDestroy cancels it if the screen closes first.
        handler.postDelayed(() -> takeIntruderPhoto(), 2000);


        setupGestureUnlock();
    }


    /**
     * Cancels pending photo and reset tasks and the lockout timer so none of them touches views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (lockoutTimer != null) lockoutTimer.cancel();
        super.onDestroy();

        unregisterReceiver(finishReceiver);
    }

    /**
     * An "!SHOW" event hides the fingerprint icon; events arrive only between onStart and onStop,
     * while this screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("!SHOW")) {
            ivFinger.setVisibility(View.GONE);
        }
    }

    /**
     * The best prediction must score at least gesture_score (default 5) to unlock. With default
     * limits, the 3rd and later wrong gestures each take a photo, and from the 6th on a LockDialog
     * also opens.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        // With no prediction at all, the gesture is ignored and does not count as a wrong try.
        if (predictions.size() < 1) return;

        if (predictions.get(0).score >= PrefUtils.getIntWithDefault("gesture_score", 5)) {
            PrefUtils.putLong("lock_curr_milliseconds", System.currentTimeMillis());
            PrefUtils.putString("last_load_package_name", lockPackageName);
            LockDatabase.getInstance().updateLockState(lockPackageName, false);
            finish();
        } else {
            if (PrefUtils.getBooleanWithDefault("gesture_vibrati", true))
                PrefUtils.vibrate(this);
            PrefUtils.shakeView(this, ivAppIcon);
            ToastHelper.error(this, getString(R.string.gesture_information_fail_confirm)).show();

            ++wrongAttempts;
            if (wrongAttempts >= PrefUtils.getIntWithDefault("Take", 3)) takePicture();

            if (wrongAttempts >= 6)
                new LockDialog(this, 2, this).show();
        }
    }

    /**
     * Reuses the open screen for a newly locked package. It updates the package and icon but keeps
     * lockFrom, any typed digits and the wrong-attempt count.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            lockPackageName = intent.getStringExtra("lock_package_name");
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(lockPackageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                Drawable appIcon = pm.getApplicationIcon(appInfo);
                ivAppIcon.setImageDrawable(appIcon);
            }

        }
        Log.e("hnv12122", "onNewIntent: " + lockPackageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms fingerprint listening each time the screen returns, under the same conditions as
        // onCreate.
        if (PrefUtils.getBooleanWithDefault("app_fingerprint_state", false) && FingerprintUtils.hasEnrolledFingerprints(this)) {
            initFingerprintAuth();
            ivFinger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts listening again.
        FingerprintHandler.stopListening();
    }

    @Override
    public void onStart() {
        // Registers with EventBus before super.onStart; the matching unregister is in onStop.
        EventBus.getDefault().register(this);

        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    /**
     * A fingerprint match unlocks the package the same way a correct PIN does for another app,
     * showing the interstitial first if it has loaded; lockFrom is not checked here.
     */
    @Override
    public void onFingerprintSucceeded() {
        ivFinger.setSelected(true);

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        PrefUtils.putLong("lock_curr_milliseconds", System.currentTimeMillis());
        PrefUtils.putString("last_load_package_name", lockPackageName);
        LockDatabase.getInstance().updateLockState(lockPackageName, false);
        finish();
    }

    private void setupGestureUnlock() {
        // This instance is discarded; only the static getLibrary call below is used afterwards.
        new lib.gesture.storage.GestureStorage(this);
        // Load drawing
        gestureLibrary = lib.gesture.storage.GestureStorage.getLibrary();
        gestureLibrary.load();
        // Gesture input is offered only when it is enabled and a gesture named gesture_name is
        // saved; otherwise only the keypad shows.
        if (!PrefUtils.getBooleanWithDefault("gesture_enable", false)
                || gestureLibrary.getGestures("gesture_name") == null) {
            ivShowKeypad.setVisibility(View.GONE);
            mGestureView.setVisibility(View.GONE);
            llKeypad.setVisibility(View.VISIBLE);
        } else {
            ivShowKeypad.setVisibility(View.VISIBLE);
            mGestureView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the keypad's space in the layout while the gesture
            // pad is in use.
            llKeypad.setVisibility(View.INVISIBLE);

            mGestureView.cancelLongPress();
            mGestureView.cancelClearAnimation();

            mGestureView.addOnGesturePerformedListener(this);

            // gesture_hide stops the drawn trail from showing; recognition still runs.
            if (PrefUtils.getBooleanWithDefault("gesture_hide", false)) {
                mGestureView.setGestureVisible(false);
            }
        }

        // Switches to the keypad for the rest of this screen's life and gives the user a fresh
        // wrong-attempt count.
        ivShowKeypad.setOnClickListener(view -> {
            mGestureView.setVisibility(View.GONE);
            llKeypad.setVisibility(View.VISIBLE);
            PrefUtils.slideBottomToTop(context, llKeypad);
            ivShowKeypad.setVisibility(View.GONE);

            wrongAttempts = 0;
        });
    }

    /**
     * Builds a new key and cipher on each call and starts a new FingerprintHandler listening. If
     * the cipher cannot be initialised, nothing listens.
     */
    @SuppressLint("NewApi")
    public void initFingerprintAuth() {
        try {


            createKey();

            if (initCipher()) {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintHandler fingerprintHandler = new FingerprintHandler(this);
                fingerprintHandler.startListening(fingerprintManager, cryptoObject);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing unless CHECK_TAKE_PHOTO is on and camera permission is already granted; no
     * permission is asked for here. Otherwise it sets the front camera to a high-resolution,
     * auto-focus JPEG rotated 270 degrees, and the result comes back through onImageCaptured.
     */
    public void takeIntruderPhoto() {
        if (PrefUtils.getBooleanWithDefault("CHECK_TAKE_PHOTO", false)) {
            HiddenCameraConfig.Builder builder = new HiddenCameraConfig().getBuilder(this);
            builder.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            builder.setCameraResolution(HiddenCameraConfig.RESOLUTION_HIGH);
            builder.setImageFormat(HiddenCameraConfig.FORMAT_JPEG);
            builder.setImageRotation(270);
            builder.setCameraFocus(HiddenCameraConfig.FOCUS_AUTO);
            cameraConfig = builder.build();
            if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                //Start camera preview
                startCamera(cameraConfig);
            }

        }


    }


    /**
     * Returns true only when the AES/CBC/PKCS7 cipher is ready to encrypt with the keystore key
     * from createKey. Any failure while loading the key or initialising the cipher returns false.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            keyStore.load(null);
            // Because this key requires user authentication, the cipher is usable only after a
            // fingerprint authenticates the CryptoObject.
            SecretKey key = (SecretKey) keyStore.getKey("yourKey", null);

            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends digits until passcodeLength is reached and checks the entry once; further taps are
     * ignored until the buffer clears. For example, with length 4, taps 1, 2, 3, 4 give "1234",
     * which is verified on the fourth tap.
     */
    @Override
    public void onNumberClicked(int number) {
        if (inputBuffer.length() < passcodeLength) {
            inputBuffer.append(number);
            passcodeView.setSelectedCount(inputBuffer.length());

            if (inputBuffer.length() == passcodeLength) {

                if (PasscodeStore.getInstance(this).verifyPasscode(inputBuffer.toString())) {

                    // An unlock from the main screen opens MainActivity and leaves the lock state
                    // untouched; for another app, the unlock is recorded.
                    if (lockFrom.equals(LOCK_FROM_LOCK_MAIN_ACTIVITY)) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        PrefUtils.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                        PrefUtils.putString("last_load_package_name", lockPackageName);
                        LockDatabase.getInstance().updateLockState(lockPackageName, false);
                    }
                    finish();
                   if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } else {
                    ToastHelper.error(context, getString(R.string.lock_need_to_unlock_wrong)).show();

                    // The wrong entry stays on screen for 200 ms before clearInputTask empties it,
                    // and digits typed meanwhile are ignored because the buffer is full.
                    handler.postDelayed(clearInputTask, 200);

                    // E.g. with Take at its default of 3, the 3rd and later wrong PINs each take a
                    // photo, and from the 5th on a LockDialog also appears.
                    ++wrongAttempts;
                    if (wrongAttempts>=PrefUtils.getIntWithDefault("Take",3)) takePicture();

                    if (wrongAttempts >= 5)
                    new LockDialog(this, 2, this).show();
                }
            }
        }

        // Runs after every tap, so backspace appears as soon as one digit exists.
        dialpadView.setBackSpaceVisible(inputBuffer.length() > 0);
    }
}
