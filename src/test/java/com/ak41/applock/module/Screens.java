package com.ak41.applock.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.service.LoadAppListService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** What the main slice's tests do as a user would: install apps, tap, read rows. */
public final class Screens {
    private Screens() {
    }

    /** A tap; ButterKnife's debouncing lets the next tap through only after the looper runs. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(android.app.Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app with a launcher entry, as the phone's launcher would list it. */
    public static void installApp(String pkg, String label) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the app-list sync that SplashActivity queues (JobScheduler does not run it here). */
    public static void syncAppList() throws Exception {
        LoadAppListService service = Robolectric.buildService(LoadAppListService.class).create().get();
        Method work = LoadAppListService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    /** The names shown in a list of apps (category rows included), top to bottom. */
    public static List<String> rows(RecyclerView list) {
        list.setItemAnimator(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_app_name);
            names.add(String.valueOf((name != null ? name : (TextView) row.findViewById(R.id.tv_category)).getText()));
        }
        return names;
    }

    /** The row showing this app's name. */
    public static View row(RecyclerView list, String name) {
        List<String> names = rows(list);
        return list.getChildAt(names.indexOf(name));
    }

    /** The drawable resource an app row's lock icon shows. */
    public static int lockIcon(RecyclerView list, String name) {
        ImageView lock = row(list, name).findViewById(R.id.iv_app_lock);
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    /** What both app lists receive as ACTION_APP_INSTALLED. */
    public static List<LockInfo> listenForInstalled() {
        List<LockInfo> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("comm_lock_info"));
            }
        }, new IntentFilter("com.thinksimple.applocker.ACTION_APP_INSTALLED"));
        return received;
    }
}
