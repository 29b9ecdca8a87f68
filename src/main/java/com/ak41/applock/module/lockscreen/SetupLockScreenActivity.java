/*
 * Settings screen for the lock screen feature. It holds two toggles, enable lock screen and
 * prevent power off, which are persisted through PrefUtils, plus links to the system password
 * settings and to the theme chooser in wallpaper mode. On create it syncs the switches from
 * preferences, requests READ_PHONE_STATE through TedPermission and loads a banner ad. On every
 * resume it checks overlay and write-settings access and shows at most one guiding dialog at a
 * time. SetupLockScreenActivity_ViewBinding assigns the view fields and routes clicks from bound
 * views to onClick.
 */
package com.ak41.applock.module.lockscreen;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.module.theme.ThemeChooserActivity;
import com.ak41.applock.utils.BannerAdHelper;
import com.ak41.applock.utils.PermissionChecker;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.UsageAccessWatcher;
import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class SetupLockScreenActivity extends BaseActivity {

    /**
     * These view fields are filled in by the binding class, not in this activity.
     */
    LinearLayout ll_enable_lockscreen;

    SwitchCompat switch_lockscreen;

    TextView tv_turn_off_system_lock;

    TextView tv_lock_wallpaper;

    ConstraintLayout ctl_prevent_power_off;

    SwitchCompat switch_prevent_power_off;


    FrameLayout adView;



    /**
     * Guards against stacking dialogs, since checkPermissions runs from onResume and also from the
     * enable toggle.
     */
    boolean dialogShowing;
    Dialog dialog;
    private PermissionListener permissionListener;

    /**
     * Single handler for every clickable view the binding class wires up, dispatched by view id.
     */
    void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_enable_lockscreen:
                // The permission check only shows a guiding dialog; the toggle below flips
                // regardless of its outcome.
                checkPermissions();

                // Flips the stored flag and the switch together so the UI matches the preference;
                // for example, stored true leaves the switch unchecked and stores false.
                if (PrefUtils.getBoolean("enable_lock_screen")) {
                    switch_lockscreen.setChecked(false);
                    PrefUtils.putBoolean("enable_lock_screen",false);

                } else {
                    switch_lockscreen.setChecked(true);
                    PrefUtils.putBoolean("enable_lock_screen",true);

                }

                break;

            case R.id.tv_turn_off_system_lock:
                // Marks that the user is leaving for an outside screen; onDestroy clears this flag
                // again.
                PrefUtils.putBoolean("CLICK_GALLERY", true);
                Intent passwordResetIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(passwordResetIntent);
                break;

            case R.id.tv_lock_wallpaper:
                Intent wallpaperIntent = new Intent(SetupLockScreenActivity.this, ThemeChooserActivity.class);
                // The theme chooser is opened with WALLPAPER=true, and "show_dialog_wallpaper" is
                // set before it starts.
                wallpaperIntent.putExtra("WALLPAPER", true);
                PrefUtils.putBoolean("show_dialog_wallpaper", true);
                startActivity(wallpaperIntent);
                break;

            case R.id.ctl_prevent_power_off:
                // Same flip pattern as the lock screen toggle, applied to the "prevent_power_off"
                // flag.
                if (PrefUtils.getBoolean("prevent_power_off")) {
                    switch_prevent_power_off.setChecked(false);
                    PrefUtils.putBoolean("prevent_power_off",false);


                } else {
                    switch_prevent_power_off.setChecked(true);
                    PrefUtils.putBoolean("prevent_power_off",true);


                }
                break;


            case R.id.btn_back:
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_lockscreen);
        // Restores the switch states from preferences before any click can change them.
        updateSwitches();

        setupPermissionRequest();
        BannerAdHelper.getInstance().loadBannerAd(this, adView);

    }

    private void updateSwitches() {
        switch_lockscreen.setChecked(PrefUtils.getBoolean("enable_lock_screen"));
        switch_prevent_power_off.setChecked(PrefUtils.getBoolean("prevent_power_off"));

    }

    /**
     * type is a Settings action string. Only the write-settings type replaces the title and
     * content text; the overlay type keeps the layout's own text. OK opens the matching system
     * page for this package.
     */
    private void showPermissionDialog(final String type) {

        if (dialogShowing) {
            return;
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.setCancelable(false);

        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The dialog is 90% of the visible frame width; a 1080 px frame gives 972 px, with height
        // wrapping its content.
        window.setLayout((int) (displayRectangle.width() * 0.9f), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        if (type.equals("android.settings.action.MANAGE_WRITE_SETTINGS")) {
            tvTitle.setText(getString(R.string.permision_change_setting));
            tvContent.setText(getString(R.string.content_permission_change_setting));
        }

        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean("CLICK_GALLERY", true);
                if (type.equals("android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
                    // The "package:" URI points the settings page at this app rather than at the
                    // full list.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Cleared before dismissing so the next resume can show a dialog again; with
                // setCancelable(false), OK is the only way out.
                dialogShowing = false;

                dialog.dismiss();
            }
        });
        dialog.show();
        dialogShowing = true;
    }


    @Override
    protected void onDestroy() {
        PrefUtils.putBoolean("CLICK_GALLERY", false);

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rechecks on each resume, which catches the user returning from a settings page.
        checkPermissions();

    }

    /**
     * Applies only on API 23 and later. Overlay access is checked first and returns early when
     * missing, so only one dialog shows per call. Write-settings access is checked next, and a
     * UsageAccessWatcher is started for OPSTR_WRITE_SETTINGS.
     */
    public void checkPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!PermissionChecker.AccessChecker.canDrawOverlays(this)) {
                showPermissionDialog(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                Log.i("HNV7878", "overlay");
                return;
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showPermissionDialog(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                UsageAccessWatcher watcher = new UsageAccessWatcher(this, AppOpsManager.OPSTR_WRITE_SETTINGS);
                watcher.startWatching();
            }
        }
    }

    /**
     * Requests READ_PHONE_STATE; a denial shows a toast and closes the screen, while a grant does
     * nothing further.
     */
    public void setupPermissionRequest() {


        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        PermissionBuilder builder = TedPermission.create();
        builder.setPermissionListener(permissionListener);
        builder.setDeniedCloseButtonText(R.string.close);
        builder.setGotoSettingButtonText(R.string.setting);
        builder.setDeniedMessage(getString(R.string.request_permission1));
        builder.setPermissions(new String[]{"android.permission.READ_PHONE_STATE"});
        ((TedPermission.Builder) builder).check();


    }

}
