/*
 * Binds SplashActivity's toolbar and ll_splash fields from the layout and routes clicks on
 * cv_get_permission to getPermission(). unbind() clears both fields and the click listener.
 */
package com.ak41.applock.module.splash;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View cvGetPermissionView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_splash = Utils.findRequiredViewAsType(source, R.id.ll_splash, "field 'll_splash'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cv_get_permission, "method 'getPermission'");
    cvGetPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPermission();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind() throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_splash = null;

    cvGetPermissionView.setOnClickListener(null);
    cvGetPermissionView = null;
  }
}
