/*
 * Runs the app under Robolectric as one test. It can deny usage access first, then resolves the
 * launcher activity and builds and sets up each activity the previous one started. It stops when a
 * start leaves the app's package or none is pending. The last activity built is the one whose
 * texts are printed and whose decor view is drawn to a PNG.
 */
package com.ak41.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in Robolectric, its host here (README: the start command). It boots the
 * application, starts the activity the manifest names for MAIN/LAUNCHER, follows the screens it
 * opens, then prints the texts of the screen in front and writes a picture of it to
 * target/start.png. -Dapplock.usageAccess=false starts it as a phone that has not yet given the
 * app usage access.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if ("false".equals(System.getProperty("applock.usageAccess"))) {
            // Setting the usage-stats operation to ignored for this app's uid and package makes
            // the shadowed AppOpsManager report the access as not given.
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                    AppOpsManager.MODE_IGNORED);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first match is taken; with no launcher match, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(app, info.activityInfo.name);
        Activity front = null;
        // Stops at an intent without a component or one aimed at another package, so screens such
        // as system settings are never built.
        while (intent != null && intent.getComponent() != null
                && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            front = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
            // Runs the main looper's tasks that fall due within three seconds, so screens that
            // start the next one after a delay are followed too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(front).getNextStartedActivity();
        }
        View root = front.getWindow().getDecorView();
        System.out.println("Screen: " + front.getClass().getName());
        printTexts(root);
        // The decor view was laid out on the 360x640 dp xhdpi screen set by the qualifiers, so its
        // size gives the picture's size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
