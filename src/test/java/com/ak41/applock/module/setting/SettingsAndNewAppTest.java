/*
 * Walks the lock settings and the new-app prompt in one Robolectric test, using the shared Screens
 * helpers. The vibrate and path-line checkboxes both start checked. One tap on each writes false
 * to its preference and clears the box, and a second tap turns vibrate back on. Then a newly
 * installed app is synced into LockDatabase unlocked and offered in NewAppInstallLocker, whose
 * Lock button locks the package, toasts and sends one update to installed-list listeners.
 */
package com.ak41.applock.module.setting;

import static com.ak41.applock.module.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.module.splash.NewAppInstallLocker;
import com.ak41.applock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The lock settings' two toggles and the new-app prompt's Lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndNewAppTest {

    @Test
    public void settingsToggleAndNewAppPromptLocks() throws Exception {
        LockSettingActivity settings = start(LockSettingActivity.class, null);
        CheckBox vibrate = settings.findViewById(R.id.cb_vibrate);
        CheckBox path = settings.findViewById(R.id.cb_show_path_line);
        assertTrue(vibrate.isChecked());
        assertTrue(path.isChecked());
        // The card row for vibrate and the path checkbox itself are tapped; later the vibrate
        // checkbox is tapped directly, so both views toggle the same preference.
        tap(settings, R.id.cv_vibrate);
        tap(settings, R.id.cb_show_path_line);
        // The defaults passed here are the opposite of the expected value, which proves a value
        // was written rather than defaulted.
        assertFalse(PrefUtils.getBooleanWithDefault("lock_vibrate", true));
        assertFalse(PrefUtils.getBooleanWithDefault("lock_show_path", true));
        assertFalse(vibrate.isChecked());
        assertFalse(path.isChecked());
        tap(settings, R.id.cb_vibrate);
        assertTrue(PrefUtils.getBooleanWithDefault("lock_vibrate", false));
        assertTrue(vibrate.isChecked());

        // A new app, listed unlocked; the prompt's Lock locks it and tells both lists.
        installApp("com.example.game", "Game");
        // Syncing lists the new package in LockDatabase as unlocked, which is what getLockInfo
        // returns below.
        syncAppList();
        List<LockInfo> installed = listenForInstalled();
        NewAppInstallLocker prompt = start(NewAppInstallLocker.class, new Intent()
                .putExtra("comm_lock_info", LockDatabase.getInstance().getLockInfo("com.example.game")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt quotes the app's label.
        assertEquals("'Game' ?", ((TextView) dialog.findViewById(R.id.txt_name_apps)).getText().toString());
        tap(dialog.findViewById(R.id.btn_ok_lock));
        assertTrue(LockDatabase.getInstance().isPackageLocked("com.example.game"));
        assertEquals("Locked Game", ShadowToast.getTextOfLatestToast());
        // Exactly one update reaches the installed-list listener, and it shows the app as locked.
        assertEquals(1, installed.size());
        assertTrue(installed.get(0).isLocked());
        assertTrue(prompt.isFinishing());
    }
}
