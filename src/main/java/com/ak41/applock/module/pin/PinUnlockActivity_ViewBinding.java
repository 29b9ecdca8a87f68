/*
 * Binds the views of a PinUnlockActivity layout into the activity's fields and connects its back
 * button, then releases them again. The constructor looks up each view by id in the source view.
 * The lookup fails if a view is missing or has the wrong type, and each view is stored directly
 * into the target's field. unbind may run only once afterwards: it nulls those fields and removes
 * the back button's click listener.
 */
package com.ak41.applock.module.pin;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;
import com.ak41.applock.widget.DialpadView;
import com.ak41.applock.widget.PasscodeView;

public class PinUnlockActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind; null means the bindings were already
   * cleared.
   */
  private PinUnlockActivity target;

  /**
   * Kept so unbind can remove the listener from the same view that received it.
   */
  private View viewBtnBack;

  public PinUnlockActivity_ViewBinding(final PinUnlockActivity target, View source) {
    this.target = target;

    target.ivFinger = Utils.findRequiredViewAsType(source, R.id.iv_finger, "field 'ivFinger'", ImageView.class);
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    View view;
    // Fetched as a plain View first because the same instance serves both the btnBack field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    // The debouncing listener ignores repeat clicks that come in quick succession, so a double tap
    // does not run onBtnBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gestureView, "field 'mGestureView'", GestureOverlayView.class);
    target.ivShowKeypad = Utils.findRequiredViewAsType(source, R.id.iv_keypad, "field 'ivShowKeypad'", ImageView.class);
    target.llKeypad = Utils.findRequiredViewAsType(source, R.id.ll_keypad, "field 'llKeypad'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PinUnlockActivity target = this.target;
    // A second call fails at once instead of quietly nulling fields of an activity that is no
    // longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinger = null;
    target.ivTheme = null;
    target.btnBack = null;
    target.ivAppIcon = null;
    target.passcodeView = null;
    target.dialpadView = null;
    target.adView = null;
    target.mGestureView = null;
    target.ivShowKeypad = null;
    target.llKeypad = null;

    // Uses the saved view, because target.btnBack was already set to null above.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
