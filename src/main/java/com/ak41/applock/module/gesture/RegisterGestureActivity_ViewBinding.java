package com.ak41.applock.module.gesture;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b_2;
import butterknife.internal.d;

import com.ak41.applock.R;

/**
 * Wires the layout views into RegisterGestureActivity's fields and routes both buttons to its
 * onClick, which picks the action by view id.
 */
public class RegisterGestureActivity_ViewBinding implements Unbinder {
  private RegisterGestureActivity target;

  private View viewCancel;

  private View viewNext;

  public RegisterGestureActivity_ViewBinding(RegisterGestureActivity target, View source) {
    this.target = target;

    View view;
    target.mGestureView = d.b(source, R.id.gestureView, "field 'mGestureView'", GestureOverlayView.class);
    target.mGestureViewDisplay = d.b(source, R.id.gestureViewDisplay, "field 'mGestureViewDisplay'", GestureOverlayView.class);
    target.tvCreateGesture = d.b(source, R.id.tv_title_gesture, "field 'tvCreateGesture'", TextView.class);
    // The cancel and next views are kept so a() can detach their click listeners later.
    view = d.a(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = d.a(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = d.a(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = d.a(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewNext = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void a() {
    RegisterGestureActivity target = this.target;
    // a() may run only once; a second call throws instead of touching fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
