/*
 * Tests for the theme chooser and its gallery path, run with Robolectric through PrefUtils and
 * shadowed activities. The first test turns use_pin off, opens the chooser and a preview, and taps
 * apply. It then answers the CreatePinActivity request with a cancel and checks that neither the
 * lock type nor theme_pin changed. The second test opens the chooser with the WALLPAPER extra and
 * drives a storage refusal to its toast. It then grants storage, picks the both target, and feeds
 * a cancelled pick, a picked image and a finished crop back through onActivityResult, reading the
 * outcome from MY_PREFS.
 */
package com.ak41.applock.module.theme;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ak41.applock.R;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.utils.PrefUtils;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Which page the chooser opens, an apply that is cancelled, and the gallery's other paths. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {

    @Test
    public void patternUsersStartOnPatternsAndACancelledPinLeavesTheTheme() {
        PrefUtils.init(RuntimeEnvironment.getApplication());
        // A pattern user is modelled by turning use_pin off before the chooser starts, so the
        // chooser sees it when it picks its opening page.
        PrefUtils.putBoolean("use_pin", false);
        ThemeChooserActivity chooser = start(ThemeChooserActivity.class, null);
        // Page 0 is the pager's first page; with use_pin off the chooser must open there.
        assertEquals(0, chooser.viewPager.getCurrentItem());

        ThemePreviewActivity preview = ThemeAndWallpaperTest.preview(chooser, 1, 4);
        tap(preview, R.id.tv_apply_theme);
        // Apply does not switch the theme at once: it starts CreatePinActivity for a result, and
        // that start is taken off the shadow so its intent can be answered below.
        ShadowActivity.IntentForResult create = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(CreatePinActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(13, create.requestCode);
        // Replaying the same intent with RESULT_CANCELED delivers it to the preview under request
        // code 13, as if the user backed out of PIN creation.
        shadowOf(preview).receiveResult(create.intent, Activity.RESULT_CANCELED, null);
        // getBooleanDefaultTrue would read true for a missing key, so false here shows use_pin
        // kept its stored false and the cancel did not switch to PIN.
        assertFalse(PrefUtils.getBooleanDefaultTrue("use_pin"));
        // The -1 default means no value was written, so the cancel stored no theme_pin.
        assertEquals(-1, PrefUtils.getIntWithDefault("theme_pin", -1));
        // Back still closes the preview after the cancelled round trip.
        tap(preview, R.id.btn_back);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void galleryDeniedToastsCancelledPickStopsAndBothTargetsGetTheCrop() {
        Context app = RuntimeEnvironment.getApplication();
        // The chooser starts with the WALLPAPER extra set to true, and the whole gallery path
        // below runs from that state.
        ThemeChooserActivity chooser = start(ThemeChooserActivity.class, new Intent(app, ThemeChooserActivity.class).putExtra("WALLPAPER", true));

        // Storage refused: the permission screen explains, and closing it toasts.
        TedPermissionActivity ask = ThemeAndWallpaperTest.gallery(chooser);
        // The refusal goes straight into the permission activity under the request code it
        // actually used, so the library's own result handling runs.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // After idling, the latest dialog is the permission explanation, and its negative button
        // closes it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining is reported only by this toast.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // Granted: "both" targets; a cancelled pick starts no crop, a crop fills all four keys.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage already granted, the gallery helper reaches the target dialog instead of
        // the permission screen.
        ThemeAndWallpaperTest.gallery(chooser);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.li_both));
        // The picker intent is kept so a success can be replayed to it later, and the start queue
        // is cleared so the next check sees only what the cancel started.
        ShadowActivity.IntentForResult picker = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).clearNextStartedActivities();
        // The cancel arrives under request code 1 with null data; an empty start queue afterwards
        // shows that no crop was launched.
        chooser.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        // A picked content URI makes the chooser launch UCrop for a result.
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        // UCrop.getOutput reads the destination the chooser put into the crop intent; only the
        // ending is checked, because the storage root differs between machines.
        assertTrue(UCrop.getOutput(crop.intent).getPath().endsWith("/Download/PhotoVault/icon_gallery_3.png"));
        // The crop result carries its file in UCrop.EXTRA_OUTPUT_URI, and the chooser stores that
        // URI's path, /c/3.png.
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.parse("file:///c/3.png")));
        SharedPreferences prefs = app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        // With the both target, key.contains("image") selects the expected value: lock_deviceimage
        // and deviceimage_lock_screen must hold /c/3.png, and wallpaper_lock and
        // wallpaper_lock_screen must hold "".
        for (String key : new String[]{"lock_deviceimage", "deviceimage_lock_screen", "wallpaper_lock", "wallpaper_lock_screen"}) {
            assertEquals(key.contains("image") ? "/c/3.png" : "", prefs.getString(key, null));
        }
        // CLICK_GALLERY reads false after the full pick-and-crop round.
        assertFalse(PrefUtils.getBoolean("CLICK_GALLERY"));
    }
}
