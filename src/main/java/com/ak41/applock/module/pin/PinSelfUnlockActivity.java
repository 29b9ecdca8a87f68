/*
 * Lock screen that accepts the saved PIN, a drawn gesture or an enrolled fingerprint. On success
 * it either opens MainActivity or marks the locked package as unlocked in LockDatabase, depending
 * on the lock_from extra, and then finishes. Wrong PINs and wrong gestures share one counter: from
 * the saved Take threshold on it triggers a hidden front-camera photo, and from a fixed count it
 * opens a LockDialog. Fingerprint reading goes through FingerprintHandler with a cipher built on
 * an Android Keystore key, and the outcome returns through the LoginListener callbacks. Listening
 * stops in onPause and restarts in onResume, EventBus registration spans onStart to onStop, and
 * onDestroy drops the field handler's pending work and the lockout timer.
 */
package com.ak41.applock.module.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.core.content.ContextCompat;

import lib.gesture.storage.GestureStorage;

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
import com.ak41.applock.utils.InterstitialAdManager;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.DialpadView;
import com.ak41.applock.widget.PasscodeView;
import com.ak41.applock.widget.LockDialog;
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

public class PinSelfUnlockActivity extends HiddenCameraActivity implements DialpadView.OnButtonClickListener,
        LoginListener, GestureOverlayView.OnGesturePerformedListener {

    /**
     * Same preferences file as the PIN setup screen, read here for the two background image paths.
     */
    public static String PREFS_NAME = "MY_PREFS";
    ImageView ivTheme;
    ImageButton btnBack;
    PasscodeView passcodeView;
    DialpadView dialpadView;
    LinearLayout llKeypad;
    GestureOverlayView mGestureView;
    ImageView ivAppIcon;
    ImageView ivShowKeypad;
    ImageView ivFinger;
    FrameLayout adView;


    private Context context;
    String wallpaperPath;
    private SharedPreferences prefs;
    private String devicePath;
    /**
     * Intent dieu huong
     */
    private String lockFrom, lockPackageName;

    private StringBuilder pinInput = new StringBuilder("");
    int prefsMode = Context.MODE_PRIVATE;
    /**
     * Replaced in onCreate by the stored passcode length; input stops and verification runs at
     * this count.
     */
    int pinLength = 6;
    private Bitmap deviceBitmap = null;
    private FingerprintManager fingerprintManager;

    /**
     * cho camera
     */
    private HiddenCameraConfig cameraConfig;

    /**
     * Counts failed PIN and gesture tries together and is never reset while the screen exists.
     * With Take at 3, the third failure and every later one request a photo.
     */
    int wrongAttempts = 0;


    private KeyStore keyStore;
    // Variable used for storing the key in the Android Keystore container
    private static final String KEY_NAME = "yourKey";
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyGenerator keyGenerator;

    private Handler handler = new Handler();
    /**
     * Posted 200 ms after a wrong PIN and 100 ms after resuming with a partial entry. onDestroy
     * removes it together with the delayed camera start.
     */
    private Runnable clearPinRunnable = new Runnable() {
        @Override
        public void run() {
            pinInput = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };



    /**
     * Loaded in setupGesture and matched against drawn gestures in onGesturePerformed.
     */
    private GestureLibrary gestureLibrary;
    private InterstitialAd interstitialAd;
    /**
     * Stored so onDestroy can cancel the 30 s fingerprint lockout wait.
     */
    private CountDownTimer lockoutTimer;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is added, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pin_self_unlock);
        context = this;
        // The pulse starts regardless of settings; the icon's visibility is set separately further
        // down.
        startFingerAnimation();

        // The hidden camera is opened one second after creation, unless the screen is destroyed
        // first.
        handler.postDelayed(() -> startHiddenCamera(), 1000);
        BannerAdHelper.getInstance().loadBannerAd(this, adView);
        /**
         *  Nhan Intent loc quet
         */
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        // lock_from decides where a successful unlock goes. lock_package_name is the app marked
        // unlocked and the one tagged on intruder photos.
        lockFrom = getIntent().getStringExtra("lock_from");

        /**
         *  load hinh thao tac voi du lieu da luu
         */
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        wallpaperPath = prefs.getString("wallpaper_lock", "");
        devicePath = prefs.getString("lock_deviceimage", "");



        // The stored length decides when verification runs. The dot view shows at least four
        // slots, so a stored length of 6 gives 6 slots.
        pinLength = PasscodeStore.getInstance(this).getPasscodeLength();
        if (pinLength < 5) {
            passcodeView.setPasscodeLength(4);
        } else {
            passcodeView.setPasscodeLength(pinLength);
        }
        // Fingerprint unlock needs both the app setting and FingerprintUtils reporting enrolled
        // fingerprints.
        if (PrefUtils.getBooleanWithDefault("app_fingerprint_state", false)) {
            if (FingerprintUtils.hasEnrolledFingerprints(this)) {
                startFingerprintAuth();
                ivFinger.setVisibility(View.VISIBLE);
            }
        }
        // A SHOW_ADS extra shows an interstitial through the shared manager; its completion
        // callback does nothing.
        if (getIntent().getBooleanExtra("SHOW_ADS", false)) {
            InterstitialAdManager.getInstance().showAd(() -> {

            });
        }
        try {
            // The theme comes from the saved theme_pin (default 2), and themes 1 to 3 turn the
            // back button white.
            int themeID = PrefUtils.getIntWithDefault("theme_pin", 2);
            dialpadView.setTheme(themeID);
            passcodeView.setTheme(themeID);
            if (themeID == 1 || themeID == 2 || themeID == 3) {
                btnBack.setColorFilter(Color.WHITE);
            }

            // Same background order as the setup screen: asset path, then device image file, then
            // the bundled drawable.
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
                try {
                    deviceBitmap = BitmapLoader.decodeSampledBitmapFromUri(this, lockWallUri, screenWidth, screenHeight);
                } catch (Exception ex) {
                }
                // Decode failures are swallowed above, so a null bitmap here falls back to the
                // bundled background.
                if (deviceBitmap != null) {
                    ivTheme.setImageBitmap(deviceBitmap);
                } else {
                    ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_" + 1, "drawable", getPackageName()));
                }
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_" + 1, "drawable", getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because this sits after the try, PIN entry still works when theming throws.
        dialpadView.setOnButtonClickListener(this);
        // This interstitial is loaded by setupAds and shown after a successful PIN or fingerprint
        // unlock, but only if it has finished loading by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_by_time_rpm));

        setupAds();
        setupGesture();
    }

    /**
     * Gesture mode is used only when it is enabled in settings and the library holds gestures
     * under gesture_name. The overlay then replaces the keypad, which is made INVISIBLE so its
     * layout space is kept.
     */
    private void setupGesture() {
        new GestureStorage(this);
        gestureLibrary = GestureStorage.getGestureLibrary();
        gestureLibrary.load();
        if (PrefUtils.getBooleanWithDefault("gesture_enable", false) && gestureLibrary.getGestures("gesture_name") != null) {
            ivShowKeypad.setVisibility(View.VISIBLE);
            mGestureView.setVisibility(View.VISIBLE);
            llKeypad.setVisibility(View.INVISIBLE);
            mGestureView.cancelLongPress();
            mGestureView.cancelClearAnimation();
            mGestureView.addOnGesturePerformedListener(this);
            // gesture_hide hides the drawn stroke while recognition still runs.
            if (PrefUtils.getBooleanWithDefault("gesture_hide", false)) {
                mGestureView.setGestureVisible(false);
            }
        } else {
            ivShowKeypad.setVisibility(View.GONE);
            mGestureView.setVisibility(View.GONE);
            llKeypad.setVisibility(View.VISIBLE);
        }
        // The toggle is wired in both modes but visible only in gesture mode. Tapping it switches
        // to the keypad for the rest of the screen's life.
        ivShowKeypad.setOnClickListener(view -> {
            mGestureView.setVisibility(View.GONE);
            llKeypad.setVisibility(View.VISIBLE);
            PrefUtils.slideBottomToTop(context, llKeypad);
            ivShowKeypad.setVisibility(View.GONE);
        });
    }

    private void setupAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void startFingerAnimation() {
        // Fades the icon between 30% and full opacity, reversing every second, so one full pulse
        // takes two seconds and repeats endlessly.
        AlphaAnimation alphaAnim = new AlphaAnimation(0.3f, 1.0f);
        alphaAnim.setRepeatMode(Animation.REVERSE);

        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        ivFinger.startAnimation(alphaAnim);
    }

    void onBtnBackClick() {
        onBackPressed();
    }

    /**
     * Next and Reset have no role when unlocking, so both callbacks are empty.
     */
    @Override
    public void onNextClicked() {

    }

    @Override
    public void onNumberClicked(int number) {
        // Digits beyond pinLength are ignored, and verification runs once, on the digit that fills
        // the entry.
        if (pinInput.length() < pinLength) {
            pinInput.append(number);
            passcodeView.setSelectedCount(pinInput.length());
            if (pinInput.length() == pinLength) {
                if (PasscodeStore.getInstance(this).verifyPasscode(pinInput.toString())) {
                    // lock_from_lock_main_activity opens MainActivity and lock_from_finish marks
                    // lockPackageName unlocked; for other strings the screen only finishes.
                    switch (lockFrom) {
                        case "lock_from_lock_main_activity":
                            startActivity(new Intent(this, MainActivity.class));
                            break;
                        case "lock_from_finish":
                            LockDatabase.getInstance().updateLockState(lockPackageName, false);
                            break;
                    }
                    finish();
                    // finish is called first, and the interstitial is shown only if it has already
                    // loaded.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } else {
                    // A wrong PIN shows a message, is cleared after 200 ms and is counted. Each
                    // failure from the Take count on (default 3) calls takePicture, and each from
                    // the fifth on opens a new LockDialog, so with default settings the fifth
                    // wrong PIN does both.
                    ToastHelper.make(context, getString(R.string.lock_need_to_unlock_wrong)).show();
                    handler.postDelayed(clearPinRunnable, 200);
                    wrongAttempts++;
                    if (wrongAttempts >= PrefUtils.getIntWithDefault("Take", 3)) {
                        takePicture();
                    }
                    if (wrongAttempts >= 5) {
                        new LockDialog(this, 2, this).show();
                    }
                }
            }
        }
        // Backspace visibility is refreshed on every digit press, including ignored ones.
        dialpadView.setBackSpaceVisible(pinInput.length() > 0);
    }

    @Override
    public void onBackSpaceClicked() {
        // Backspace on an empty entry changes nothing except hiding the button.
        if (pinInput.length() > 0) {
            pinInput.deleteCharAt(pinInput.length() - 1);
            passcodeView.setSelectedCount(pinInput.length());
        }
        dialpadView.setBackSpaceVisible(pinInput.length() > 0);
    }

    @Override
    public void onResetClicked() {

    }


    /**
     * EventBus delivers every posted String here on the main thread while the screen is
     * registered, from onStart to onStop. Only "!SHOW" has an effect, which is to hide the
     * fingerprint icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String stringFingerResult) {
        if (stringFingerResult.equals("!SHOW")) {
            ivFinger.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFingerprintFailed() {
        //su kien Sai van tay di vao day
        startFingerprintAuth();
        // Listening was restarted first so the next finger can be read. The icon is then pressed
        // and shaken, and after 500 ms it is released and passed to
        // FingerprintHandler.hideFingerprint.
        ivFinger.setPressed(true);
        FingerprintHandler.shakeView(ivFinger);
        new Handler().postDelayed(() -> {
            ivFinger.setPressed(false);
            FingerprintHandler.hideFingerprint(ivFinger);
        }, 500);
    }

    @Override
    public void onFingerprintSucceeded() {
        // su kien dung van tay
        ivFinger.setSelected(true);
        // Unlike the PIN path, only lock_from_finish is checked here: any other origin, including
        // a missing extra, opens MainActivity.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        if ("lock_from_finish".equals(lockFrom)) {
            LockDatabase.getInstance().updateLockState(lockPackageName, false);
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }


    @Override
    public void onFingerprintLocked() {
        // Waits 30 s with ticks that do nothing. It then restores the pulse, restarts listening,
        // shows the icon again and tells the user fingerprints are ready.
        lockoutTimer = new CountDownTimer(30000, 1000) { // adjust the milli seconds here

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startFingerAnimation();
                startFingerprintAuth();
                ivFinger.setVisibility(View.VISIBLE);
                ToastHelper.make(context, getString(R.string.identify_ready)).show();
            }
        }.start();
    }


    @SuppressLint("NewApi")
    public void startFingerprintAuth() {
        // Each call creates a fresh key and cipher. If initCipher returns false, nothing listens
        // and the user sees no error.
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        //    Khoi tao mật khẩu Cipher để sử dụng
        try {
            initKeyStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Neu cipher duoc khoi tao thanh cong , thi no se den duoc day
        if (initCipher()) {
            // truyen ben trong doi tuong crypto
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            FingerprintHandler fingerPrintHandler = new FingerprintHandler(this);
            fingerPrintHandler.startListening(fingerprintManager, cryptoObject);
        }

    }

    @Override
    public void onStart() {
        // Paired with the unregister in onStop, so Strings posted while the screen is stopped are
        // not received.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @SuppressLint("NewApi")
    private void initKeyStore() {
        // Generates an AES key in the Android Keystore for CBC with PKCS7 padding, usable only
        // after user authentication. The alias literal must equal KEY_NAME, or initCipher will not
        // find the key. Any failure is only logged, which leaves initCipher to fail later.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);

            keyGenerator.init(new KeyGenParameterSpec.Builder("yourKey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        // Recognition ranks matches best first; when there is none, the gesture is ignored and no
        // failure is counted.
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        if (predictions.size() < 1)
            return;
        double score = predictions.get(0).score;
        // The best score must reach the saved gesture_score (default 5). Origin handling matches
        // the fingerprint path, but no interstitial is shown.
        if (score >= PrefUtils.getIntWithDefault("gesture_score", 5)) {
            if ("lock_from_finish".equals(lockFrom)) {
                LockDatabase.getInstance().updateLockState(lockPackageName, false);
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            finish();
        } else {
            // A miss vibrates unless that setting is off, shakes the app icon and counts toward
            // the same photo threshold as wrong PINs. The dialog, however, starts only from the
            // sixth failure.
            if (PrefUtils.getBooleanWithDefault("gesture_vibrati", true)) {
                PrefUtils.vibrate(this);
            }
            PrefUtils.shakeView(this, ivAppIcon);
            ToastHelper.make(this, getString(R.string.gesture_information_fail_confirm)).show();
            wrongAttempts++;
            if (wrongAttempts >= PrefUtils.getIntWithDefault("Take", 3)) {
                takePicture();
            }

            if (wrongAttempts >= 6) {
                new LockDialog(this, 2, this).show();
            }
        }
    }

    /**
     * Resume lai van tay
     */
    @Override
    public void onResume() {
        // Restarts the fingerprint listening that onPause stopped. A partial PIN left from before
        // the pause is cleared after 100 ms.
        super.onResume();
        Log.e("Tag",  "onResume: ahihihihihihi");
        if (PrefUtils.getBooleanWithDefault("app_fingerprint_state", false)) {
            if (FingerprintUtils.hasEnrolledFingerprints(this)) {
                startFingerprintAuth();
                ivFinger.setVisibility(View.VISIBLE);
            }
        }
        try {
            if (pinInput.length() > 0) {
                handler.postDelayed(clearPinRunnable, 100);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts listening again.
        FingerprintHandler.stopListening();
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed camera start and any pending PIN clear, so neither runs on a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (lockoutTimer != null) lockoutTimer.cancel();
        super.onDestroy();
    }

    public void startHiddenCamera() {
        // Opens the front camera only when CHECK_TAKE_PHOTO is on and CAMERA permission is already
        // granted; otherwise it does nothing and asks for no permission. The camera is set to
        // high-resolution JPEG, rotated 270 degrees, with autofocus.
        if (PrefUtils.getBooleanWithDefault("CHECK_TAKE_PHOTO", false)) {
            HiddenCameraConfig.Builder builder = new HiddenCameraConfig().getBuilder(this);
            builder.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            builder.setCameraResolution(HiddenCameraConfig.RESOLUTION_HIGH);
            builder.setImageFormat(HiddenCameraConfig.FORMAT_JPEG);
            builder.setImageRotation(270);
            builder.setCameraFocus(HiddenCameraConfig.FOCUS_AUTO);
            cameraConfig = builder.build();
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCamera(cameraConfig);
            } else {
                return;
            }
        }
    }

    public boolean initCipher() {
        // Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key made in
        // initKeyStore. A failure to get the cipher is only logged. Any failure in the second
        // block returns false, including a null keyStore or cipher left by an earlier failure, and
        // startFingerprintAuth then skips listening.
        try {
            //Lay cipher tu Android System
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //Tai xuong tu Android keystore thong qua cross reference
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);
            // Khoi tao Cipher
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // tra ve true neu xu li keystore thanh cong
            return true;
        } catch (Exception e) {
            //Thoat neu xay  ra ngoai le
            return false;
        }
    }

    /**
     * Camera errors are ignored, so a failed capture leaves no trace on this screen.
     */
    @Override
    public void onCameraError(int errorCode) {

    }

    @Override
    public void onImageCaptured(File imageFile) {
        // PATH1 holds only the latest photo path, overwritten on each capture. An entry with the
        // file name and the locked package is also added to the app-wide intruder list.
        PrefUtils.putString("PATH1", imageFile.getAbsolutePath());
        final PhotoEntry photoEntry = new PhotoEntry(imageFile.getName(), lockPackageName);
        LockApplication.getInstance().addIntruderPhoto(photoEntry);
    }
}
