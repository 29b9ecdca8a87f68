/*
 * Runs the main screen and its drawer. onCreate wires the toolbar and drawer toggle, a three-page
 * pager tied to the tabs, and the drawer switches. Each switch either writes one preference flag
 * or, for the admin switch, goes through DevicePolicyManager. onResume refreshes the two states
 * that other screens can change. toggleLock and onDrawerItemClick act on drawer rows, and the
 * getters hand out the tab strip and the pager.
 */
package com.ak41.applock.module.main;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.fingerprint.FingerprintUtils;
import com.ak41.applock.module.gesture.SettingGestureActivity;
import com.ak41.applock.module.intruder.IntruderPhotoActivity;
import com.ak41.applock.module.lockscreen.SetupLockScreenActivity;
import com.ak41.applock.module.pattern.ChangePatternActivity;
import com.ak41.applock.module.pin.CreatePinActivity;
import com.ak41.applock.module.setting.LockSettingActivity;
import com.ak41.applock.module.theme.ThemeChooserActivity;
import com.ak41.applock.receiver.AdminReceiver;
import com.ak41.applock.service.LockService;
import com.ak41.applock.utils.BannerAdHelper;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.widget.MyViewPager;
import com.ak41.applock.widget.ScrimInsetsFrameLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: tabs for all apps, locked apps and the private vault, and a drawer with the
 * locker switch, the other switches and the way to every settings screen. The fields are filled
 * by MainActivity_ViewBinding as soon as the content is set.
 */
public class MainActivity extends BaseActivity {

    ImageView nav_photo_widget;
    RelativeLayout activateFingerprint;
    SwitchCompat activateFingerprintSwitch;
    DrawerLayout drawerLayout;
    ScrimInsetsFrameLayout scrimInsetsFrameLayout;
    SwitchCompat activateLockerSwitch;
    Toolbar toolbar;
    TabLayout tabLayout;
    MyViewPager viewPager;
    /**
     * "Prevent uninstall": on while AdminReceiver is an active device admin, which Android does
     * not let the user uninstall.
     */
    SwitchCompat adminSwitch;
    SwitchCompat askLockappNewSwitch;
    FrameLayout adView;
    /**
     * Both are set in onCreate before the admin switch can fire, and onResume reuses them.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on the bound fields are set, so the code below can use them directly.
        setContentView(R.layout.activity_main);

        // The list tabs add their search item to this toolbar.
        setSupportActionBar(toolbar);
        // The toggle turns the toolbar's navigation icon into the drawer button; syncState matches
        // the icon to whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Page order: 0 all apps, 1 locked apps, 2 private vault.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // The three fragments are created along with the adapter, and getItem returns the
            // prebuilt instance for each position.
            private Fragment[] fragments = new Fragment[]{
                    new AppAzFragment(), new AppLockedFragment(), new PrivateFragment()
            };

            private String[] titles = new String[]{
                    getString(R.string.all_apps),
                    getString(R.string.locked),
                    getString(R.string.private_vault)
            };

            @Override public int getCount() {
                return fragments.length;
            }

            @Override public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // setupWithViewPager takes the tab labels from getPageTitle and keeps tab taps and swipes
        // in step.
        tabLayout.setupWithViewPager(viewPager);

        // Every reader of these flags takes the same defaults.
        activateLockerSwitch.setChecked(PrefUtils.getBooleanWithDefault("app_lock_state", true));
        // Asking about newly installed apps defaults to on; each change is saved at once.
        askLockappNewSwitch.setChecked(PrefUtils.getBooleanWithDefault("ask_lock_app_new", true));
        askLockappNewSwitch.setOnCheckedChangeListener((button, checked) ->
                PrefUtils.putBoolean("ask_lock_app_new", checked));
        // On devices without a fingerprint sensor the whole row is GONE, but its switch value is
        // still loaded below.
        activateFingerprint.setVisibility(FingerprintUtils.isHardwareDetected(this) ? View.VISIBLE : View.GONE);
        // Fingerprint unlock defaults to off.
        activateFingerprintSwitch.setChecked(PrefUtils.getBooleanWithDefault("app_fingerprint_state", false));
        activateFingerprintSwitch.setOnCheckedChangeListener((button, checked) ->
                PrefUtils.putBoolean("app_fingerprint_state", checked));
        // The user accepts on Android's own screen; onResume shows the answer. Setting the state
        // there matches the admin, so it starts or removes nothing.
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminReceiver = new ComponentName(this, AdminReceiver.class);
        adminSwitch.setOnCheckedChangeListener((button, checked) -> {
            // Only the two mismatched cases act: on while inactive opens the system consent
            // screen, and off while active removes the admin at once with no prompt.
            if (checked && !devicePolicyManager.isAdminActive(adminReceiver))
                startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver));
            else if (!checked && devicePolicyManager.isAdminActive(adminReceiver))
                devicePolicyManager.removeActiveAdmin(adminReceiver);
        });

        // Set by the new-app prompt's "go to setting": the drawer holds the switch that stops it.
        if (PrefUtils.getBoolean("CHECK_GO_TO_ST")) {
            // Cleared before the drawer opens, so one prompt opens the drawer only once.
            PrefUtils.putBoolean("CHECK_GO_TO_ST", false);
            drawerLayout.openDrawer(GravityCompat.START);
        }

        // Loads a banner ad into the adView frame.
        BannerAdHelper.getInstance().loadBannerAd(this, adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The take-photo screen may have changed the flag.
        nav_photo_widget.setImageResource(PrefUtils.getBoolean("CHECK_TAKE_PHOTO")
                ? R.drawable.cb_lock_checked : R.drawable.cb_lock_normal);
        // Reads the live admin state on every resume, since the user may have accepted, refused or
        // removed the admin outside this screen.
        adminSwitch.setChecked(devicePolicyManager.isAdminActive(adminReceiver));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the screen handle
        // back as usual.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the bound view, which is null before setContentView.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Turns all locking on or off. LockService reads the flag on every check; both lists redraw
     * their lock icons on ACTION_TOGGLE_LOCK.
     */
    void toggleLock() {
        // Flips the stored state using the same default of true, so the first toggle on a fresh
        // install turns locking off.
        boolean lockState = !PrefUtils.getBooleanWithDefault("app_lock_state", true);
        PrefUtils.putBoolean("app_lock_state", lockState);
        // Only mirrors the new state; no change listener is set on this switch in this class.
        activateLockerSwitch.setChecked(lockState);
        // Turning locking off does not stop LockService here; only the stored flag changes.
        if (lockState)
            startService(new Intent(this, LockService.class));
        // Sent through LocalBroadcastManager, so only receivers registered inside this app get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_TOGGLE_LOCK"));
    }

    void onDrawerItemClick(View v) {
        // An id not listed here only closes the drawer.
        switch (v.getId()) {
            case R.id.nav_settings:
                startActivity(new Intent(this, LockSettingActivity.class));
                break;
            case R.id.nav_theme:
                startActivity(new Intent(this, ThemeChooserActivity.class));
                break;
            case R.id.nav_gesture:
                startActivity(new Intent(this, SettingGestureActivity.class));
                break;
            case R.id.nav_lockscreen:
                startActivity(new Intent(this, SetupLockScreenActivity.class));
                break;
            case R.id.nav_change_password:
                // Opens the PIN setup when getBooleanDefaultTrue("use_pin") is true, and otherwise
                // ChangePatternActivity.
                startActivity(new Intent(this, PrefUtils.getBooleanDefaultTrue("use_pin")
                        ? CreatePinActivity.class : ChangePatternActivity.class));
                break;
            case R.id.nav_take_photo:
                startActivity(new Intent(this, IntruderPhotoActivity.class));
                break;
            case R.id.nav_rate_app:
                openUri("market://details?id=" + getPackageName());
                break;
            case R.id.nav_more_app:
                openUri(getString(R.string.more_apps_uri));
                break;
            case R.id.nav_privacy_policy:
                openUri(getString(R.string.privacy_policy_uri));
                break;
            case R.id.nav_exit:
                // Exit finishes only this screen; other tracked screens stay open.
                finish();
                break;
        }
        // Runs after every row, exit included, so the drawer is closed when a started screen
        // returns.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI; the error is
     * logged and the click does nothing.
     */
    private void openUri(String uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
