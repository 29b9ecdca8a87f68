/*
 * Shared steps for screen tests, all built on Robolectric shadows and the main looper: each tap or
 * start drains the looper so posted work is done before a test checks anything. Installing fake
 * launcher apps and running the app-list sync by hand fill the data the screens show, and the list
 * helpers lay a page's RecyclerView out at a fixed 480 by 4000 size so its rows exist as children
 * that can be read, found by name and tapped.
 */
package com.ak41.applock.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

/** What the tests do as a user would: install apps, tap, read rows. */
public final class Screens {
    private Screens() {
    }

    /** A tap; ButterKnife's debouncing lets the next tap through only after the looper runs. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        // A wrong id gives a null view, so performClick throws and the test fails there.
        tap(activity.findViewById(id));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, resume and visible; the extra idle runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity started, checked to be of the expected class. */
    public static Intent started(Activity activity, Class<?> screen) {
        // Each call takes the next intent off the shadow's queue, so repeated calls see later
        // starts; if nothing was started, the null makes the next line throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Installs an app with a launcher entry, as the phone's launcher would list it. */
    public static void installApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // With no resources to load, the label is this plain text, so the app's name reads as the
        // given label.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // The package record alone is not a launcher entry; an activity named package plus .Main,
        // for example com.example.mail.Main, answering MAIN with LAUNCHER is added below.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the app-list sync that SplashActivity queues (JobScheduler does not run it here). */
    public static void syncAppList() throws Exception {
        // create runs the service's setup, then onHandleWork is called through reflection with an
        // empty intent, so the sync runs on the test thread.
        LoadAppListService service = Robolectric.buildService(LoadAppListService.class).create().get();
        Method work = LoadAppListService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    /** The list of the given page (fragment), laid out so that its rows can be read and tapped. */
    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view exists counts, so an added page whose view is not built
            // yet is passed over.
            if (page.isInstance(fragment) && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                // Without an item animator, changed rows appear and go at once instead of over
                // animation frames.
                list.setItemAnimator(null);
                return layout(list);
            }
        }
        // No page of that class with a view fails the test with the class named.
        throw new AssertionError("no page " + page);
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 480 by 4000 pixel size is tall enough that a short list is laid out in full, so
        // getChildAt reaches every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The names shown in a list of apps (category rows included), top to bottom, after a layout. */
    public static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows beyond the 4000 pixel height would not appear.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            // App rows carry tv_app_name; a row without it is read as a category header through
            // tv_category, and a row with neither throws.
            names.add(String.valueOf((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.tv_category)).getText()));
        }
        return names;
    }

    /** The row showing this app's name. */
    public static View row(RecyclerView list, String name) {
        // An unknown name gives index -1, and getChildAt returns null for it, so the caller fails
        // on that null.
        return list.getChildAt(rows(list).indexOf(name));
    }

    /** The drawable resource an app row's lock icon shows. */
    public static int lockIcon(RecyclerView list, String name) {
        // Robolectric records the resource id a drawable was made from, so this tells which lock
        // icon a row shows without comparing images.
        return shadowOf(((ImageView) row(list, name).findViewById(R.id.iv_app_lock)).getDrawable()).getCreatedFromResId();
    }

    /** What both app lists receive as ACTION_APP_INSTALLED. */
    public static List<LockInfo> listenForInstalled() {
        List<LockInfo> received = new ArrayList<>();
        // Registers on the application's LocalBroadcastManager, whose static instance
        // TestLockApplication nulls before each test, so the receiver does not carry into the next
        // test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts from this manager are delivered through the main looper, so a caller
                // idles before reading the list.
                received.add(intent.getParcelableExtra("comm_lock_info"));
            }
        }, new IntentFilter("com.thinksimple.applocker.ACTION_APP_INSTALLED"));
        // The caller keeps this live list and reads it after acting.
        return received;
    }
}
