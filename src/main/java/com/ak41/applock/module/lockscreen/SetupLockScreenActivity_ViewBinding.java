/*
 * Binds SetupLockScreenActivity's view fields by resource id and sends clicks on five views to its
 * onClick through ButterKnife's debouncing listener. The constructor looks up each required view
 * and casts it to its field's type; the description strings name the field and method for the
 * error reported when a view is absent. unbind reverses this by nulling the target's fields and
 * detaching every listener, and it may run once only.
 */
package com.ak41.applock.module.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class SetupLockScreenActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  private SetupLockScreenActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View enableLockscreenView;

  private View turnOffSystemLockView;

  private View lockWallpaperView;

  private View preventPowerOffView;

  private View backButtonView;

  public SetupLockScreenActivity_ViewBinding(final SetupLockScreenActivity target, View source) {
    this.target = target;

    View view;
    // The local variable is reused for each lookup that also gets a click listener.
    view = Utils.findRequiredView(source, R.id.ll_enable_lockscreen, "field 'll_enable_lockscreen' and method 'onClick'");
    target.ll_enable_lockscreen = Utils.castView(view, R.id.ll_enable_lockscreen, "field 'll_enable_lockscreen'", LinearLayout.class);
    enableLockscreenView = view;
    // The debouncing listener collapses rapid repeat clicks into one call to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The switch is only a field with no click handler; toggling is driven by the row around it.
    target.switch_lockscreen = Utils.findRequiredViewAsType(source, R.id.switch_lockscreen, "field 'switch_lockscreen'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.tv_turn_off_system_lock, "field 'tv_turn_off_system_lock' and method 'onClick'");
    target.tv_turn_off_system_lock = Utils.castView(view, R.id.tv_turn_off_system_lock, "field 'tv_turn_off_system_lock'", TextView.class);
    turnOffSystemLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock_wallpaper, "field 'tv_lock_wallpaper' and method 'onClick'");
    target.tv_lock_wallpaper = Utils.castView(view, R.id.tv_lock_wallpaper, "field 'tv_lock_wallpaper'", TextView.class);
    lockWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctl_prevent_power_off, "field 'ctl_prevent_power_off' and method 'onClick'");
    target.ctl_prevent_power_off = Utils.castView(view, R.id.ctl_prevent_power_off, "field 'ctl_prevent_power_off'", ConstraintLayout.class);
    preventPowerOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.switch_prevent_power_off = Utils.findRequiredViewAsType(source, R.id.switch_prevent_power_off, "field 'switch_prevent_power_off'", SwitchCompat.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    // The back button gets a click listener but no field on the target.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetupLockScreenActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later call hits the check above.
    this.target = null;

    target.ll_enable_lockscreen = null;
    target.switch_lockscreen = null;
    target.tv_turn_off_system_lock = null;
    target.tv_lock_wallpaper = null;
    target.ctl_prevent_power_off = null;
    target.switch_prevent_power_off = null;
    target.adView = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    enableLockscreenView.setOnClickListener(null);
    enableLockscreenView = null;
    turnOffSystemLockView.setOnClickListener(null);
    turnOffSystemLockView = null;
    lockWallpaperView.setOnClickListener(null);
    lockWallpaperView = null;
    preventPowerOffView.setOnClickListener(null);
    preventPowerOffView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
