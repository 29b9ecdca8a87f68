/*
 * Connects CreatePinActivity's view fields to the views of its inflated layout and routes
 * back-button clicks to onBtnBackClick, using ButterKnife helpers whose required lookups fail when
 * an id is missing or has the wrong type. unbind reverses this once: it drops the activity
 * reference, nulls the fields and detaches the click listener, and a second call throws.
 */
package com.ak41.applock.module.pin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;
import com.ak41.applock.widget.DialpadView;
import com.ak41.applock.widget.PasscodeView;

public class CreatePinActivity_ViewBinding implements Unbinder {
  private CreatePinActivity target;

  /**
   * Held separately so unbind can still detach the listener after target.btnBack has been nulled.
   */
  private View btnBackView;

  public CreatePinActivity_ViewBinding(final CreatePinActivity target, View source) {
    this.target = target;

    View view;
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a double tap
    // triggers back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
  }

  @Override
  public void unbind() {
    CreatePinActivity target = this.target;
    // The null target marks bindings already released, so a repeated unbind fails loudly instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTheme = null;
    target.btnBack = null;
    target.tvLockTip = null;
    target.passcodeView = null;
    target.dialpadView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
