/*
 * Connects the btn_ok view of PermissionDialogActivity to its close() method and removes that link
 * again in unbind().
 */
package com.ak41.applock.module.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class PermissionDialogActivity_ViewBinding implements Unbinder {
  private PermissionDialogActivity target;

  private View btnOkView;

  public PermissionDialogActivity_ViewBinding(final PermissionDialogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'close'");
    btnOkView = view;
    // The debouncing listener drops repeated taps that arrive together, so one burst of clicks
    // does not call close() several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionDialogActivity target = this.target;
    // unbind() may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
