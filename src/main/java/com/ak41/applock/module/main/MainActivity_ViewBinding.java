/*
 * Connects MainActivity's view fields and drawer click handlers to the views under a given layout
 * root, and can undo that once. The constructor looks up each required view by id and assigns it
 * to a field of the target. For each clickable view it also keeps the view in a field of its own,
 * so unbind can later take the listener off. Clicks go through ButterKnife's
 * DebouncingOnClickListener and reach either toggleLock or onDrawerItemClick. onDrawerItemClick
 * receives the clicked view, so one method can serve every drawer row by checking its id.
 */
package com.ak41.applock.module.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;
import com.ak41.applock.widget.MyViewPager;
import com.ak41.applock.widget.ScrimInsetsFrameLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null here means the bindings are already cleared, and a
   * second unbind then throws.
   */
  private MainActivity target;

  /**
   * Each of these view fields keeps a view that was given a click listener, so that unbind can
   * remove that listener again.
   */
  private View viewNavActivateLockerWidget;

  private View viewNavActivateLocker;

  private View viewNavSettings;

  private View viewNavRateApp;

  private View viewNavMoreApp;

  private View viewNavChangePassword;

  private View viewNavTheme;

  private View viewNavPrivacyPolicy;

  private View viewNavExit;

  private View viewNavTakePhoto;

  private View viewNavGesture;

  private View viewNavLockscreen;

  /**
   * source is the root searched for every id; the Utils lookups fail at once if a required view is
   * missing or has the wrong type, so a layout change shows up here rather than as a later null
   * field.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, because the view is needed after the lookup to attach its
    // listener.
    View view;
    target.nav_photo_widget = Utils.findRequiredViewAsType(source, R.id.nav_photo_widget, "field 'nav_photo_widget'", ImageView.class);
    target.activateFingerprint = Utils.findRequiredViewAsType(source, R.id.nav_activate_fingerprint, "field 'activateFingerprint'", RelativeLayout.class);
    target.activateFingerprintSwitch = Utils.findRequiredViewAsType(source, R.id.nav_activate_fingerprint_widget, "field 'activateFingerprintSwitch'", SwitchCompat.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'drawerLayout'", DrawerLayout.class);
    target.scrimInsetsFrameLayout = Utils.findRequiredViewAsType(source, R.id.scrim_insets_frame_layout, "field 'scrimInsetsFrameLayout'", ScrimInsetsFrameLayout.class);
    // This switch is both a field and a click source, so it is found once and then cast. The
    // description names both uses for the lookup's error message.
    view = Utils.findRequiredView(source, R.id.nav_activate_locker_widget, "field 'activateLockerSwitch' and method 'toggleLock'");
    target.activateLockerSwitch = Utils.castView(view, R.id.nav_activate_locker_widget, "field 'activateLockerSwitch'", SwitchCompat.class);
    viewNavActivateLockerWidget = view;
    // Both the switch and its row, nav_activate_locker below, call toggleLock, so a tap on either
    // one toggles the lock.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleLock();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    target.adminSwitch = Utils.findRequiredViewAsType(source, R.id.nav_activate_admin_widget, "field 'adminSwitch'", SwitchCompat.class);
    target.askLockappNewSwitch = Utils.findRequiredViewAsType(source, R.id.nav_ask_lockapp_widget, "field 'askLockappNewSwitch'", SwitchCompat.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    // The row itself gets no field in the activity; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.nav_activate_locker, "method 'toggleLock'");
    viewNavActivateLocker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleLock();
      }
    });
    // All ten drawer rows from here on forward the clicked view v, so onDrawerItemClick must tell
    // them apart by v's id.
    view = Utils.findRequiredView(source, R.id.nav_settings, "method 'onDrawerItemClick'");
    viewNavSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_rate_app, "method 'onDrawerItemClick'");
    viewNavRateApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_more_app, "method 'onDrawerItemClick'");
    viewNavMoreApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_change_password, "method 'onDrawerItemClick'");
    viewNavChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_theme, "method 'onDrawerItemClick'");
    viewNavTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_privacy_policy, "method 'onDrawerItemClick'");
    viewNavPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_exit, "method 'onDrawerItemClick'");
    viewNavExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_take_photo, "method 'onDrawerItemClick'");
    viewNavTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_gesture, "method 'onDrawerItemClick'");
    viewNavGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_lockscreen, "method 'onDrawerItemClick'");
    viewNavLockscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDrawerItemClick(v);
      }
    });
  }

  /**
   * The target is read into a local and the field nulled first, so a repeated call fails fast
   * while this call can still clear the activity's fields.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the activity's view fields leaves it no reference to the view tree after unbinding.
    target.nav_photo_widget = null;
    target.activateFingerprint = null;
    target.activateFingerprintSwitch = null;
    target.drawerLayout = null;
    target.scrimInsetsFrameLayout = null;
    target.activateLockerSwitch = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.adminSwitch = null;
    target.askLockappNewSwitch = null;
    target.adView = null;

    // Each listener captured target, so it is removed before its view field is nulled, which drops
    // the link from the views back to the activity.
    viewNavActivateLockerWidget.setOnClickListener(null);
    viewNavActivateLockerWidget = null;
    viewNavActivateLocker.setOnClickListener(null);
    viewNavActivateLocker = null;
    viewNavSettings.setOnClickListener(null);
    viewNavSettings = null;
    viewNavRateApp.setOnClickListener(null);
    viewNavRateApp = null;
    viewNavMoreApp.setOnClickListener(null);
    viewNavMoreApp = null;
    viewNavChangePassword.setOnClickListener(null);
    viewNavChangePassword = null;
    viewNavTheme.setOnClickListener(null);
    viewNavTheme = null;
    viewNavPrivacyPolicy.setOnClickListener(null);
    viewNavPrivacyPolicy = null;
    viewNavExit.setOnClickListener(null);
    viewNavExit = null;
    viewNavTakePhoto.setOnClickListener(null);
    viewNavTakePhoto = null;
    viewNavGesture.setOnClickListener(null);
    viewNavGesture = null;
    viewNavLockscreen.setOnClickListener(null);
    viewNavLockscreen = null;
  }
}
