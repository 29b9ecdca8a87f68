/*
 * Binds ActivitySelectAudio's toolbar title, list, progress bar and select-all icon from the
 * inflated layout. Clicks on select_all and lock are sent to the activity's onclick through
 * debouncing listeners. unbind, allowed once, clears those fields and detaches both listeners.
 */
package com.ak41.applock.module.security.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ActivitySelectAudio_ViewBinding implements Unbinder {
  private ActivitySelectAudio target;

  private View viewSelectAll;

  private View viewLock;

  public ActivitySelectAudio_ViewBinding(ActivitySelectAudio target, View source) {
    this.target = target;

    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // The list field is taken from the rcv_photo_security id; the lookup throws if that id is
    // absent.
    target.rcv_private = Utils.findRequiredViewAsType(source, R.id.rcv_photo_security, "field 'rcv_private'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.select_all, "field 'select_all' and method 'onclick'");
    target.select_all = Utils.castView(view, R.id.select_all, "field 'select_all'", ImageView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // lock is clicked but not stored in a field, so viewLock is its only reference here.
    view = Utils.findRequiredView(source, R.id.lock, "method 'onclick'");
    viewLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivitySelectAudio target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_title = null;
    target.rcv_private = null;
    target.progressBar = null;
    target.select_all = null;

    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewLock.setOnClickListener(null);
    viewLock = null;
  }
}
