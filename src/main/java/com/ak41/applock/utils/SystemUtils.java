/*
 * Checks whether this app holds usage-stats access, and sends the user to the home screen.
 */
package com.ak41.applock.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.ak41.applock.base.BaseActivity;

public class SystemUtils {
    public static boolean hasUsageStatsPermission(Context context) {
        // Before API 21 the app-op check is skipped and access is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Any mode other than MODE_ALLOWED reports no access, and so does any exception,
                // such as a failed package lookup.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static void goToHome(final BaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The activity is finished after the home screen starts, so Back does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }

}
