/*
 * Groups static permission tests under the nested AccessChecker class; both methods only query the
 * current state and never request anything.
 */
package com.ak41.applock.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Permission checks the lock screens and the lock service make before showing anything over
 * other apps.
 */
public class PermissionChecker {

    public static class AccessChecker {

        /**
         * Overlays need no grant before Marshmallow.
         */
        public static boolean canDrawOverlays(Context context) {
            // From Marshmallow (API 23) on, the user grants the overlay permission per app in
            // settings, and it is checked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context);
            }
            return true;
        }

        /**
         * Usage access, which the lock service needs to see the app in front.
         */
        public static boolean hasAccess(Context context) {
            // Delegates to SystemUtils, the same check PermissionHelper runs before bringing its
            // activity back.
            return SystemUtils.hasUsageStatsPermission(context);
        }
    }
}
