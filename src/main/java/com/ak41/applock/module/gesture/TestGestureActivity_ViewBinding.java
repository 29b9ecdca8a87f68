/*
 * Binds TestGestureActivity's two gesture overlays, three text views and seek bar from the layout,
 * and routes taps on the show-gesture and accuracy-help buttons to its onClick through
 * ButterKnife's DebouncingOnClickListener. unbind reverses this by nulling the fields and
 * detaching both listeners.
 */
package com.ak41.applock.module.gesture;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class TestGestureActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already cleared.
   */
  private TestGestureActivity target;

  private View viewShowGesture;

  private View viewAccuracyHelp;

  public TestGestureActivity_ViewBinding(TestGestureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a missing
    // or mistyped view fails here rather than later as a NullPointerException.
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gestureView, "field 'mGestureView'", GestureOverlayView.class);
    target.mGestureViewDisplay = Utils.findRequiredViewAsType(source, R.id.gestureViewDisplay, "field 'mGestureViewDisplay'", GestureOverlayView.class);
    target.tvTitleGesture = Utils.findRequiredViewAsType(source, R.id.tv_title_gesture, "field 'tvTitleGesture'", TextView.class);
    target.tvAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_accuracy, "field 'tvAccuracy'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    // These two buttons are bound only for their taps. The activity keeps no field for them, so
    // onClick tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_show_gesture, "method 'onClick'");
    viewShowGesture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accuracy_help, "method 'onClick'");
    viewAccuracyHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TestGestureActivity target = this.target;
    // unbind() runs once; a second call throws. Afterwards the fields are null, so the activity must
    // not use them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGestureView = null;
    target.mGestureViewDisplay = null;
    target.tvTitleGesture = null;
    target.tvAccuracy = null;
    target.tvScore = null;
    target.mSeekBar = null;

    // Detaching the listeners stops the views from calling onClick on an activity whose fields are
    // now null.
    viewShowGesture.setOnClickListener(null);
    viewShowGesture = null;
    viewAccuracyHelp.setOnClickListener(null);
    viewAccuracyHelp = null;
  }
}
