/*
 * Binds the bound views of the unlock screen onto PatternUnlockActivity's package-private fields,
 * looking each one up by id in the given source view. It also routes back-button clicks to
 * onBtnBackClick through a debouncing listener. unbind clears the fields and the listener, and may
 * be called only once.
 */
package com.ak41.applock.module.pattern;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;
import com.ak41.applock.widget.LockPatternView;

public class PatternUnlockActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private PatternUnlockActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View btnBackView;

  public PatternUnlockActivity_ViewBinding(final PatternUnlockActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has a different type, so every bound
    // field is non-null after construction.
    target.ivFinger = Utils.findRequiredViewAsType(source, R.id.iv_finger, "field 'ivFinger'", ImageView.class);
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // The debouncing listener ignores rapid repeat taps, so Back is not handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gestureView, "field 'mGestureView'", GestureOverlayView.class);
    target.ivShowKeypad = Utils.findRequiredViewAsType(source, R.id.iv_keypad, "field 'ivShowKeypad'", ImageView.class);
  }

  /**
   * A second call throws IllegalStateException because target was already cleared.
   */
  @Override
  public void unbind() {
    PatternUnlockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinger = null;
    target.ivTheme = null;
    target.btnBack = null;
    target.ivAppIcon = null;
    target.lockPatternView = null;
    target.adView = null;
    target.mGestureView = null;
    target.ivShowKeypad = null;

    // Removing the listener stops the button from holding a reference back to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
