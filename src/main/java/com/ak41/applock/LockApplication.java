/*
 * Sets up process-wide state when the app starts and hands it out through static fields. That
 * state is preferences, the interstitial ad manager, the intruder-photo database and a list of
 * open screens. Activities join the list through addActivity and leave it through removeActivity,
 * and finishAllActivities closes every listed one at once. onCreate must run before any of these
 * calls, because the list and the photo store are only created there.
 */
package com.ak41.applock;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.data.PhotoDatabaseHelper;
import com.ak41.applock.data.PhotoEntry;
import com.ak41.applock.module.pattern.ChangePatternActivity;
import com.ak41.applock.module.pattern.CreatePatternActivity;
import com.ak41.applock.module.pattern.PatternSelfUnlockActivity;
import com.ak41.applock.module.pattern.PatternUnlockActivity;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.module.pin.PinSelfUnlockActivity;
import com.ak41.applock.module.pin.PinUnlockActivity;
import com.ak41.applock.module.splash.NewAppInstallLocker;
import com.ak41.applock.module.splash.SplashActivity;
import com.ak41.applock.utils.InterstitialAdManager;
import com.ak41.applock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application singleton. It holds the static activity list and the intruder-photo store that the
 * rest of the app reaches through getInstance() and the static methods.
 */
public class LockApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static LockApplication instance;

    private static PhotoDatabaseHelper intruderPhotoStore;
    /**
     * Holds only the screens that pass the filter in addActivity. It is static so that
     * finishAllActivities can reach it without an instance.
     */
    private static List<BaseActivity> activities;

    public static LockApplication getInstance() {
        return instance;
    }

    public void addActivity(BaseActivity baseActivity) {
        // Splash, setup, unlock and self-unlock screens are never listed, so finishAllActivities
        // leaves them open. ChangePatternActivity is a CreatePatternActivity, but the extra check
        // lets it be added.
        if (baseActivity instanceof SplashActivity
                || (baseActivity instanceof CreatePatternActivity && !(baseActivity instanceof ChangePatternActivity))
                || baseActivity instanceof PatternUnlockActivity
                || baseActivity instanceof CreatePinActivity
                || baseActivity instanceof NewAppInstallLocker
                || baseActivity instanceof PinUnlockActivity
                || baseActivity instanceof PinSelfUnlockActivity
                || baseActivity instanceof PatternSelfUnlockActivity) {
            return;
        }

        LockApplication.activities.add(baseActivity);
    }

    public static void removeActivity(BaseActivity baseActivity) {
        LockApplication.activities.remove(baseActivity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can load by the time onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first because PrefUtils.init is given it. The list is created here,
        // before any activity can call addActivity.
        instance = this;
        PrefUtils.init(instance);
        activities = new ArrayList<>();
        InterstitialAdManager.getInstance().init(this);
        intruderPhotoStore = new PhotoDatabaseHelper(this);
    }

    public static void finishAllActivities() {
        try {
            if (activities.isEmpty()) {
                return;
            }
            for (Activity activity : activities) {
                if (activity != null && !activity.isFinishing()) {
                    // Screens that are already finishing are skipped.
                    androidx.core.app.ActivityCompat.finishAfterTransition(activity);
                }
            }
            // The list is cleared after the loop rather than inside it, so the iteration never
            // meets a changed list. If an exception is thrown, it is printed and the list is left
            // uncleared.
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each intruder photo is kept as a PhotoEntry row: the picture's file name and the package
     * that was being unlocked.
     */
    public void addIntruderPhoto(PhotoEntry intruderPhoto) {
        intruderPhotoStore.insertPhoto(intruderPhoto);
    }

    public List<PhotoEntry> getIntruderPhotos() {
        return intruderPhotoStore.getAllPhotos();
    }

    public void removeIntruderPhoto(PhotoEntry intruderPhoto) {
        intruderPhotoStore.deletePhoto(intruderPhoto);
    }

}
