package com.ak41.applock.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ak41.applock.R;
import com.ak41.applock.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Implements authentication callback for FingerprintManager
 */

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback  {

    /**
     * Static so the static helpers hideFingerprint and shakeView can reach them; each new handler
     * replaces the values set by the previous one. The signal of the session last started is
     * static too, so stopListening can cancel it. The application context and a weak listener
     * keep a closed screen from being held here.
     */
    private static Context context;
    private static WeakReference<LoginListener> listener = new WeakReference<>(null);
    private static CancellationSignal cancellationSignal;

    // last authentication error code, 1 unless the sensor is locked out
    private static int lastErrorCode = 1;

    /**
     * The context must implement LoginListener or this throws ClassCastException. Its application
     * context serves for permission checks and messages, and it receives the results.
     */
    public FingerprintHandler(Context context)  {
        this.context = context.getApplicationContext();
        if (!(context instanceof LoginListener))    {
            throw new ClassCastException("FingerprintHandler: context must implement LoginListener!");
        } else {
            this.listener = new WeakReference<>((LoginListener) context);
        }
    }

    /**
     * Acts only when the last error was a temporary lockout. It then shows a toast, hides the
     * sensor icon and notifies the listener.
     */
    public static void hideFingerprint(final ImageView imageViewFp)   {
        if (lastErrorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT)  {
            ToastUtils.showToast(context.getString(R.string.scan_failed_too_5));
            imageViewFp.setVisibility(View.GONE);
            if (listener.get() != null)   {
                listener.get().onFingerprintLocked();
            }
        }
    }

    /**
     * Starts fingerprint authentication if the fingerprint permission is granted.
     *
     */
    public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {

        // The session started before is cancelled, and a fresh signal is created on every call,
        // even when permission is missing and nothing starts.
        stopListening();
        cancellationSignal = new CancellationSignal();

        // skip if there is no permission to use FingerprintManager
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED)  {
            return;
        } else {
            // This handler receives the callbacks below; flags are 0 and no Handler is given.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    /**
     * Cancels the session last started, if any; a screen calls it when it pauses.
     */
    public static void stopListening() {
        if (cancellationSignal != null) cancellationSignal.cancel();
    }

    /**
     * onAuthenticationError is called when a fatal error has occurred. It provides the error code and error message as its parameters
     */
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Only a temporary lockout is remembered. Any other error, including a permanent lockout,
        // resets the code to 1, so hideFingerprint does nothing.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT)   {
            lastErrorCode = errMsgId;
        } else {
            lastErrorCode = 1;
        }
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            // Both lockout kinds post the String "!SHOW" to the default EventBus, so only String
            // subscribers receive it.
            EventBus.getDefault().post("!SHOW");
        }
    }

    /**
     * onAuthenticationFailed is called when the fingerprint doesn’t match with any of the fingerprints registered on the device
     */
    @Override
    public void onAuthenticationFailed() {
        // A non-matching finger is not fatal and the sensor keeps listening, so this can run
        // several times before a lockout error arrives.
        ToastUtils.showToast(context.getString(R.string.scan_failed));
        if (listener.get() != null)   {
            listener.get().onFingerprintFailed();
        }
    }

    /**
     * onAuthenticationHelp is called when a non-fatal error has occurred. This method provides additional information about the error,
     * so to provide advice to the user as to how they can resolve this issue.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
    }

    /**
     * onAuthenticationSucceeded is called when a fingerprint has been successfully matched to one of the fingerprints stored on the user’s device.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        if (listener.get() != null)   {
            listener.get().onFingerprintSucceeded();
        }
    }

    /**
     * Uses the static context, so a handler must have been constructed first.
     */
    public static void shakeView(ImageView imageViewFp) {

        final Handler handler = new Handler();
        final Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        imageViewFp.startAnimation(shakeAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 320);
    }
}
