/*
 * Binds SettingGestureActivity's switches, ad container and rows from the layout, and sends taps
 * on six views to its single onClick through ButterKnife's DebouncingOnClickListener. Each
 * clickable view is also kept in its own field so unbind can remove its listener. The constructor
 * writes the activity's package-private fields, and unbind sets them back to null.
 */
package com.ak41.applock.module.gesture;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class SettingGestureActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private SettingGestureActivity target;

  private View viewVibration;

  private View viewEnableGesture;

  private View viewRegisterGesture;

  private View viewTestGesture;

  private View viewHide;

  private View viewBack;

  public SettingGestureActivity_ViewBinding(SettingGestureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field and method
    // in the message, so a layout change shows up as soon as the activity binds.
    view = Utils.findRequiredView(source, R.id.ctrl_vibration, "field 'ctlGestueVibration' and method 'onClick'");
    target.ctlGestueVibration = view;
    viewVibration = view;
    // The debouncing listener drops a repeated tap that arrives before the first has been handled,
    // so a double tap does not toggle a preference twice or open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enable_gesture, "field 'ctlEnableGesture' and method 'onClick'");
    target.ctlEnableGesture = view;
    viewEnableGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_gesture, "field 'tvRegisterGesture' and method 'onClick'");
    // castView throws if the view is not a TextView.
    target.tvRegisterGesture = Utils.castView(view, R.id.tv_register_gesture, "field 'tvRegisterGesture'", TextView.class);
    viewRegisterGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_test_gesture, "field 'tvTestGesture' and method 'onClick'");
    target.tvTestGesture = Utils.castView(view, R.id.tv_test_gesture, "field 'tvTestGesture'", TextView.class);
    viewTestGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The switches get no click listener here; the activity only sets their checked state from its
    // row and button handlers.
    target.switchGestureHide = Utils.findRequiredViewAsType(source, R.id.switch_gesture_hide, "field 'switchGestureHide'", SwitchCompat.class);
    target.switchGestureEnable = Utils.findRequiredViewAsType(source, R.id.switch_gesture_enable, "field 'switchGestureEnable'", SwitchCompat.class);
    target.switchGestureVibration = Utils.findRequiredViewAsType(source, R.id.switch_gesture_vibration, "field 'switchGestureVibration'", SwitchCompat.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    // The hide row and the back button have no activity field; they are bound only so their taps
    // reach onClick.
    view = Utils.findRequiredView(source, R.id.ctl_gestue_hide, "method 'onClick'");
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingGestureActivity target = this.target;
    // unbind() runs once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is null from here, so the activity must not touch these views after unbinding.
    target.ctlGestueVibration = null;
    target.ctlEnableGesture = null;
    target.tvRegisterGesture = null;
    target.tvTestGesture = null;
    target.switchGestureHide = null;
    target.switchGestureEnable = null;
    target.switchGestureVibration = null;
    target.adView = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity, so
    // the views no longer call into it.
    viewVibration.setOnClickListener(null);
    viewVibration = null;
    viewEnableGesture.setOnClickListener(null);
    viewEnableGesture = null;
    viewRegisterGesture.setOnClickListener(null);
    viewRegisterGesture = null;
    viewTestGesture.setOnClickListener(null);
    viewTestGesture = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
