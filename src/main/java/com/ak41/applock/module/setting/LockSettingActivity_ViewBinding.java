/*
 * Binds LockSettingActivity's toolbar and two checkboxes and sends clicks to its toggle methods.
 * Each setting has two click targets, the checkbox and a cv_ container view, and both call the
 * same toggle, so tapping either flips the preference once. unbind clears the fields and listeners
 * and may run only once.
 */
package com.ak41.applock.module.setting;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class LockSettingActivity_ViewBinding implements Unbinder {
  private LockSettingActivity target;

  /**
   * Kept only so unbind can remove the listeners.
   */
  private View cbVibrateView;

  private View cbShowPathLineView;

  private View cvShowPathLineView;

  private View cvVibrateView;

  public LockSettingActivity_ViewBinding(final LockSettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The same view serves as field and click target, so it is looked up once and then cast to
    // CheckBox, which throws if the view is of another type.
    view = Utils.findRequiredView(source, R.id.cb_vibrate, "field 'cbVibrate' and method 'toggleVibrate'");
    target.cbVibrate = Utils.castView(view, R.id.cb_vibrate, "field 'cbVibrate'", CheckBox.class);
    cbVibrateView = view;
    // Repeat clicks arriving before the debounce resets are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleVibrate();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_show_path_line, "field 'cbShowPathLine' and method 'toggleShowPath'");
    target.cbShowPathLine = Utils.castView(view, R.id.cb_show_path_line, "field 'cbShowPathLine'", CheckBox.class);
    cbShowPathLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleShowPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_show_path_line, "method 'toggleShowPath'");
    cvShowPathLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleShowPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_vibrate, "method 'toggleVibrate'");
    cvVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleVibrate();
      }
    });
  }

  @Override
  public void unbind() {
    LockSettingActivity target = this.target;
    // Calling unbind twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbVibrate = null;
    target.cbShowPathLine = null;

    cbVibrateView.setOnClickListener(null);
    cbVibrateView = null;
    cbShowPathLineView.setOnClickListener(null);
    cbShowPathLineView = null;
    cvShowPathLineView.setOnClickListener(null);
    cvShowPathLineView = null;
    cvVibrateView.setOnClickListener(null);
    cvVibrateView = null;
  }
}
