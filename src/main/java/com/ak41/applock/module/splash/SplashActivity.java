/*
 * Entry screen that starts the app-list loader and, unless app_lock_state is false, the lock
 * service, then picks a route. When is_lock is false, it shows the splash layout for two seconds
 * and then opens the PIN or pattern self-unlock screen. Otherwise it moves to PIN creation at once
 * if usage access is already granted, or waits for the permission button bound by
 * SplashActivity_ViewBinding. getPermission() opens the usage access settings for a result with
 * request code 13, and onActivityResult checks the permission again to either go on to PIN
 * creation or show a denied toast.
 */
package com.ak41.applock.module.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.module.pattern.PatternSelfUnlockActivity;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.module.pin.PinSelfUnlockActivity;
import com.ak41.applock.service.LoadAppListService;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.PermissionHelper;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.SystemUtils;
import com.ak41.applock.utils.ToastUtils;

/**
 * {@link SplashActivity} use for check permission to run application.
 */
public class SplashActivity extends BaseActivity {

    private PermissionHelper permissionHelper;

    /**
     * Filled by SplashActivity_ViewBinding; onCreate uses both right after setContentView, so the
     * binding has to be in place by then.
     */
    Toolbar toolbar;
    LinearLayout ll_splash;

    private void openCreatePin(){
        Intent intent = new Intent(SplashActivity.this, CreatePinActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * permissionHelper.startRequest() is paired with finishRequest() in onActivityResult. Unless
     * is_show_permission_dialog was stored as false, the hint screen is started after the settings
     * screen so it appears over it. Below Lollipop nothing happens.
     */
    void getPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            permissionHelper.startRequest();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, permissionRequestCode);
            if(PrefUtils.getBooleanWithDefault("is_show_permission_dialog", true)){
                startActivity(new Intent(SplashActivity.this, PermissionDialogActivity.class));
            }
        }
    }

    /**
     * Request code shared by getPermission() and onActivityResult; results with other codes are
     * ignored there.
     */
    private int permissionRequestCode = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == permissionRequestCode){
            // get permission callback
            permissionHelper.finishRequest();
            // allow permission
            if(SystemUtils.hasUsageStatsPermission(this)){
                // open create pin
                openCreatePin();
            }
            // disallow permission
            else {
                ToastUtils.showToast(getString(R.string.permission_denied));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash layout is visible, so the timed hand-off to the unlock
        // screen cannot be cut short.
        if(!ll_splash.isShown()){
            finish();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        setTitle(R.string.permission);
        permissionHelper = new PermissionHelper(this);

        // toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Update App List
        LoadAppListService.startLoad(this);

        if (PrefUtils.getBooleanWithDefault("app_lock_state", true))
            this.startService(new Intent(this, LockService.class));

        /*
         * START - check display ads
         */

        // Not lock app
        if(!PrefUtils.getBooleanWithDefault("is_lock", true)){

            // Use PIN
            boolean use_pin = PrefUtils.getBooleanDefaultTrue("use_pin");

            // Show ad
            long splashDelay = 2 * 1000; // 2 seconds

            PrefUtils.putBoolean("finish", false);
            final Intent intent;

            // use_pin defaults to true, so the PIN screen opens unless the pattern was chosen; the
            // extras name this app's own package and the main-screen origin.
            intent = new Intent(SplashActivity.this, (use_pin ? PinSelfUnlockActivity.class : PatternSelfUnlockActivity.class));
            intent.putExtra("lock_package_name", "com.ak41.applock");
            intent.putExtra("lock_from", "lock_from_lock_main_activity");
            intent.putExtra("SHOW_ADS", true);

            ll_splash.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            // After 2000 ms the unlock screen starts and this activity finishes.
            new Handler().postDelayed(() -> {
                startActivity(intent);
                SplashActivity.this.finish();
            }, splashDelay);

            // Returning here skips the usage access check below for this route.
            return;
        }

        /*
         * END - check display ads======
         */

        if(SystemUtils.hasUsageStatsPermission(this)){
            // Without usage access nothing happens here, and the screen stays until the permission
            // button is tapped.
            openCreatePin();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
