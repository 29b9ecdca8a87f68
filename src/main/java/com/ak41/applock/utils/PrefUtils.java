/*
 * Wraps the app's default SharedPreferences in static methods and adds small view, vibration,
 * Base64 and time-formatting helpers. init must run once before any preference method. Each of
 * those methods dereferences the shared field and would throw a NullPointerException otherwise.
 * Later init calls keep the first instance. Writes use apply(), so the in-memory value changes at
 * once and the disk write happens in the background.
 */
package com.ak41.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ak41.applock.R;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.axis.encoding.Base64;

public class PrefUtils {
    /**
     * Null until init is called.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (PrefUtils.preferences == null) {
            PrefUtils.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PrefUtils.preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void putInt(String key, int value) {
        PrefUtils.preferences.edit().putInt(key, value).apply();
    }

    /**
     * Missing keys read as false; getBooleanDefaultTrue reads them as true.
     */
    public static boolean getBoolean(String key) {
        return PrefUtils.preferences.getBoolean(key, false);
    }

    public static int getInt(String key) {
        return PrefUtils.preferences.getInt(key, 0);
    }

    public static long getLong(String key) {
        return PrefUtils.preferences.getLong(key, 0L);
    }

    /**
     * Missing keys read as an empty string.
     */
    public static String getString(String key) {
        return PrefUtils.preferences.getString(key, "");
    }

    public static void removePref(String key) {
        PrefUtils.preferences.edit().remove(key).apply();
    }

    public static void putString(String key, String value) {
        PrefUtils.preferences.edit().putString(key, value).apply();
    }

    public static boolean getBooleanDefaultTrue(String key) {
        return PrefUtils.preferences.getBoolean(key, true);
    }

    /**
     * Change callbacks fire for writes made through the put and remove methods here, as well as
     * for any other editor of the same preferences.
     */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PrefUtils.preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void putBoolean(String key, boolean value) {
        PrefUtils.preferences.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        PrefUtils.preferences.edit().putLong(key, value).apply();
    }

    /**
     * The int default is widened to long.
     */
    public static long getLongWithDefault(String key, int defaultValue) {
        return PrefUtils.preferences.getLong(key, defaultValue);
    }

    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return PrefUtils.preferences.getBoolean(key, defaultValue);
    }

    public static String encodeBase64(String text) throws UnsupportedEncodingException {
        // Encodes the UTF-8 bytes with the Apache Axis Base64 class; decodeBase64 reverses it.
        return Base64.encode(text.getBytes("UTF-8"));
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        return PrefUtils.preferences.getString(key, defaultValue);
    }

    public static int getIntWithDefault(String key, int defaultValue) {
        return PrefUtils.preferences.getInt(key, defaultValue);
    }

    public static void shakeView(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
    }

    public static String formatDuration(long millis) {
        // Negative durations are clamped to zero, giving "00:00".
        if (millis < 0) {
            millis = 0;
        }
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        // Subtracts whole hours so only the remainder shows: 3,725,000 ms is 1 hour, 62 - 60 = 2
        // minutes and 3725 - 3600 - 120 = 5 seconds.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.HOURS.toSeconds(hours)) - TimeUnit.MINUTES.toSeconds(minutes);
        // Hours appear only when non-zero, so the example above prints "01:02:05" while 65,000 ms
        // prints "01:05".
        if (hours > 0) {
            // Hours are padded to at least two digits but not capped, so 100 hours prints as
            // "100:00:00".
            return String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
        }
        return String.format(Locale.getDefault(), "%1$02d:%2$02d", Long.valueOf(minutes), Long.valueOf(seconds));
    }

    public static void vibrate(Context ctx) {
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and up use VibrationEffect, and older versions use the duration-only call; both
        // vibrate for 200 ms.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }
    }

    public static String decodeBase64(String encoded) throws UnsupportedEncodingException {
        // PasscodeStore uses this to read back text that android.util.Base64 wrote.
        return new String(Base64.decode(encoded), "UTF-8");
    }

    public static void slideBottomToTop(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top));
    }
}
