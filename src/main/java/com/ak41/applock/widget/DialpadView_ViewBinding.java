/*
 * Connects a DialpadView to the buttons in its inflated layout. The constructor looks up each
 * required id and stores the backspace, reset and next keys, plus the ordered list of digit keys,
 * in the view's fields. It then routes clicks on all thirteen keys to DialpadView.onButtonClicked.
 * It keeps its own reference to each clicked view so that unbind can detach the listeners and
 * clear the fields again. Construction must follow inflation of the layout, and unbind works only
 * once per instance.
 */
package com.ak41.applock.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

/**
 * ButterKnife.bind(this) in DialpadView finds this class from the target's class name and calls
 * the constructor with the view itself as both target and source.
 */
public class DialpadView_ViewBinding implements Unbinder {
  private DialpadView target;

  /**
   * These are the views that received a click listener, held so that unbind can remove the
   * listeners. The digit keys are tracked here separately from target.btnNumbers.
   */
  private View backSpaceView;

  private View resetView;

  private View nextView;

  private View button1View;

  private View button2View;

  private View button3View;

  private View button4View;

  private View button5View;

  private View button6View;

  private View button7View;

  private View button8View;

  private View button9View;

  private View button0View;

  public DialpadView_ViewBinding(final DialpadView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description when the id is missing, so a
    // layout without one of these keys stops construction instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_back_space, "field 'btnBackSpace' and method 'onButtonClicked'");
    target.btnBackSpace = Utils.castView(view, R.id.btn_back_space, "field 'btnBackSpace'", Button.class);
    backSpaceView = view;
    // DebouncingOnClickListener ignores a click while an earlier one is still being handled. In
    // ButterKnife that flag is shared by all such listeners and is reset on the next main-thread
    // pass, so quick taps on two keys can produce a single onButtonClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onButtonClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onButtonClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // Digit keys get only a listener here. Their Button references are collected into btnNumbers
    // further down, so each digit id is looked up twice.
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'onButtonClicked'");
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onButtonClicked'");
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "method 'onButtonClicked'");
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4, "method 'onButtonClicked'");
    button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "method 'onButtonClicked'");
    button5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "method 'onButtonClicked'");
    button6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "method 'onButtonClicked'");
    button7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "method 'onButtonClicked'");
    button8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "method 'onButtonClicked'");
    button9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0, "method 'onButtonClicked'");
    button0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // The list order, btn_0 first through btn_9 last, is what lets DialpadView.setTheme pair
    // drawable index i with digit i. Every lookup is required, so once construction completes the
    // list holds ten non-null buttons.
    target.btnNumbers = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_3, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_4, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_5, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_6, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_7, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_8, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_9, "field 'btnNumbers'", Button.class));
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing the field first means a second unbind call finds null
    // and throws, instead of clearing twice.
    DialpadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the buttons from the view; after unbind, DialpadView methods
    // that use these fields must not be called.
    target.btnBackSpace = null;
    target.btnReset = null;
    target.btnNext = null;
    target.btnNumbers = null;

    // Each listener is removed before its reference is dropped, so the buttons no longer call back
    // into the released target.
    backSpaceView.setOnClickListener(null);
    backSpaceView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
    button4View.setOnClickListener(null);
    button4View = null;
    button5View.setOnClickListener(null);
    button5View = null;
    button6View.setOnClickListener(null);
    button6View = null;
    button7View.setOnClickListener(null);
    button7View = null;
    button8View.setOnClickListener(null);
    button8View = null;
    button9View.setOnClickListener(null);
    button9View = null;
    button0View.setOnClickListener(null);
    button0View = null;
  }
}
