/*
 * Takes ThemeChooserActivity through a theme change of each kind and through both wallpaper
 * sources. The preview helper picks a page, taps a theme, checks that its position is index + 1,
 * and opens the preview. A PIN theme applies at once when a PIN exists. A pattern theme with no
 * pattern first starts ChangePatternActivity and applies only on RESULT_OK. Asset wallpapers are
 * set from a display screen that is recreated on the way. A gallery image goes through the
 * permission screen, a target dialog, the picker and a crop, and the crop's path is stored for the
 * app lock.
 */
package com.ak41.applock.module.theme;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ak41.applock.R;
import com.ak41.applock.module.pattern.ChangePatternActivity;
import com.ak41.applock.module.wallpaper.WallpaperDisplayScreenActivity;
import com.ak41.applock.module.wallpaper.WallpaperFragment;
import com.ak41.applock.utils.PasscodeStore;
import com.ak41.applock.utils.PrefUtils;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Theme chooser, preview and apply, asset wallpapers and a gallery wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndWallpaperTest {

    @Test
    public void applyThemesAndWallpapers() {
        Context app = RuntimeEnvironment.getApplication();
        // A saved PIN lets the PIN theme apply without first creating a passcode.
        PasscodeStore.getInstance(app).savePasscode("1234");
        ThemeChooserActivity chooser = start(ThemeChooserActivity.class, null);
        // Without the WALLPAPER extra, the chooser opens on page 1.
        assertEquals(1, chooser.viewPager.getCurrentItem());

        // PIN theme 3: a PIN exists, so it is applied at once.
        ThemePreviewActivity preview = preview(chooser, 1, 2);
        assertEquals(R.drawable.theme_pin_3, shadowOf(((ImageView) preview.findViewById(R.id.iv_theme_preview)).getDrawable()).getCreatedFromResId());
        tap(preview, R.id.tv_apply_theme);
        assertTrue(PrefUtils.getBooleanWithDefault("use_pin", false));
        assertEquals(3, PrefUtils.getInt("theme_pin"));
        assertEquals(preview.getString(R.string.msg_theme_changed), ShadowToast.getTextOfLatestToast());
        // The preview finishes only after a delay, and 1200 ms is enough to pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(preview.isFinishing());

        // Pattern theme 2 with no pattern yet: the pattern is made first, then the theme applies.
        preview = preview(chooser, 0, 1);
        tap(preview, R.id.tv_apply_theme);
        ShadowActivity.IntentForResult create = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(ChangePatternActivity.class.getName(), create.intent.getComponent().getClassName());
        // Nothing is stored for the pattern theme until the pattern exists.
        assertEquals(-1, PrefUtils.getIntWithDefault("theme_pattern", -1));
        // RESULT_OK from the pattern screen applies the theme and switches the lock to pattern.
        shadowOf(preview).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertFalse(PrefUtils.getBooleanWithDefault("use_pin", true));
        assertEquals(2, PrefUtils.getInt("theme_pattern"));

        // The second asset wallpaper for both locks.
        chooser.viewPager.setCurrentItem(2);
        idle();
        RecyclerView wallpapers = list(chooser, WallpaperFragment.class);
        // The wallpaper page holds three asset wallpapers.
        assertEquals(3, wallpapers.getAdapter().getItemCount());
        tap(wallpapers.getChildAt(1).findViewById(R.id.iv_theme_lock));
        // Turning the phone re-creates the screen and its pages, each on its own wallpaper.
        WallpaperDisplayScreenActivity shown = Robolectric.buildActivity(WallpaperDisplayScreenActivity.class,
                started(chooser, WallpaperDisplayScreenActivity.class)).setup().recreate().get();
        idle();
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.view_pager)).getCurrentItem());
        // Pager fragments are tagged "android:switcher:<pager id>:<position>", so this picks the
        // fragment of page 1.
        tap(shown.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView().findViewById(R.id.btn_select_wallpaper));
        // "Both" stores the same asset path under the app-lock key and the lock-screen key, then
        // closes the display screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.li_both));
        SharedPreferences prefs = app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        assertEquals("wallpaper/wallpaper_2.png", prefs.getString("wallpaper_lock", null));
        assertEquals("wallpaper/wallpaper_2.png", prefs.getString("wallpaper_lock_screen", null));
        assertTrue(shown.isFinishing());

        // A gallery image for the app lock: storage permission, target, picker, then the crop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The WALLPAPER extra opens the chooser on its wallpaper page.
        chooser = start(ThemeChooserActivity.class, new Intent(app, ThemeChooserActivity.class).putExtra("WALLPAPER", true));
        assertEquals(2, chooser.viewPager.getCurrentItem());
        gallery(chooser);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.li_wallpaper));
        ShadowActivity.IntentForResult picker = shadowOf(chooser).getNextStartedActivityForResult();
        // After the picker returns an image, the chooser starts the crop screen for result.
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        File cropped = new File(app.getCacheDir(), "icon_gallery_1.png");
        // The crop result carries its output under UCrop.EXTRA_OUTPUT_URI. That path is stored as
        // lock_deviceimage, and the asset wallpaper key is set to the empty string.
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals(cropped.getPath(), prefs.getString("lock_deviceimage", null));
        assertEquals("", prefs.getString("wallpaper_lock", null));
        assertEquals(chooser.getString(R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }

    /** Taps the gallery button and opens the storage permission screen it starts. */
    static TedPermissionActivity gallery(ThemeChooserActivity chooser) {
        // A phone creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.ak41.applock.tedpermissionprovider");
        tap(chooser, R.id.btn_gallery);
        // The permission screen is started through the application, so its intent is read from the
        // application's shadow.
        return start(TedPermissionActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps theme number index + 1 on the given page and opens the preview it starts. */
    static ThemePreviewActivity preview(ThemeChooserActivity chooser, int page, int index) {
        // Page 0 maps to the pattern fragment and any other page to the PIN fragment.
        chooser.viewPager.setCurrentItem(page);
        // Idling lets the chosen page's fragment lay out its list before the list is read.
        idle();
        tap(list(chooser, page == 0 ? ThemePatternFragment.class : ThemePinFragment.class).getChildAt(index).findViewById(R.id.iv_theme_lock));
        Intent intent = started(chooser, ThemePreviewActivity.class);
        assertEquals(index + 1, intent.getIntExtra("theme_position", 0));
        return start(ThemePreviewActivity.class, intent);
    }
}
