/*
 * Binds RegisterGestureActivity's views from the inflated layout and routes taps on both buttons
 * to its onClick through ButterKnife's DebouncingOnClickListener, which drops a repeat tap that
 * arrives before the previous one has been handled. The constructor fills the activity's
 * package-private fields, and unbind clears them and detaches the listeners.
 */
package com.ak41.applock.module.gesture;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class RegisterGestureActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private RegisterGestureActivity target;

  private View viewCancel;

  private View viewNext;

  public RegisterGestureActivity_ViewBinding(RegisterGestureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout mismatch fails here instead of later in onCreate.
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gestureView, "field 'mGestureView'", GestureOverlayView.class);
    target.mGestureViewDisplay = Utils.findRequiredViewAsType(source, R.id.gestureViewDisplay, "field 'mGestureViewDisplay'", GestureOverlayView.class);
    target.tvCreateGesture = Utils.findRequiredViewAsType(source, R.id.tv_title_gesture, "field 'tvCreateGesture'", TextView.class);
    // The cancel and next views are kept so unbind() can detach their click listeners later.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons share the activity's onClick, which branches on the view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterGestureActivity target = this.target;
    // unbind() may run only once; a second call throws instead of touching fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any use of these fields in the activity throws NullPointerException.
    target.mGestureView = null;
    target.mGestureViewDisplay = null;
    target.tvCreateGesture = null;
    target.btnCancel = null;
    target.btnNext = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
