/*
 * Connects ActivitySecurityFiles to its layout. It fills the activity's view fields by id and
 * routes clicks on the iv_change, select_all, delete and lock views to its onclick method. unbind
 * clears those fields and listeners again, and it may only be called once.
 */
package com.ak41.applock.module.security.files;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

/**
 * Each View field below holds a clicked view only so that unbind can remove its listener.
 */
public class ActivitySecurityFiles_ViewBinding implements Unbinder {
  private ActivitySecurityFiles target;

  private View viewDelete;

  private View viewLock;

  private View viewIvChange;

  private View viewSelectAll;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing or the view has the
   * wrong type. Several ids differ from the field names: iv_add_photo feeds ivAddFiles,
   * rcv_security feeds rcv_photo_security, ll_empty feeds ll_emty and ll_progress feeds
   * progressBar.
   */
  public ActivitySecurityFiles_ViewBinding(final ActivitySecurityFiles target, View source) {
    this.target = target;

    target.ivAddFiles = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'ivAddFiles'", ImageView.class);
    target.rcv_photo_security = Utils.findRequiredViewAsType(source, R.id.rcv_security, "field 'rcv_photo_security'", RecyclerView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'iv_change' and method 'onclick'");
    target.iv_change = Utils.castView(view, R.id.iv_change, "field 'iv_change'", ImageView.class);
    viewIvChange = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onclick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.select_all, "field 'select_all' and method 'onclick'");
    target.select_all = Utils.castView(view, R.id.select_all, "field 'select_all'", ImageView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.tv_content1 = Utils.findRequiredViewAsType(source, R.id.tv_content1, "field 'tv_content1'", TextView.class);
    target.tv_content2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tv_content2'", TextView.class);
    target.ll_emty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_emty'", LinearLayout.class);
    target.iv_empty_photo = Utils.findRequiredViewAsType(source, R.id.iv_empty_photo, "field 'iv_empty_photo'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'progressBar'", LinearLayout.class);
    // The delete and lock views are not stored on the activity. They only get a click listener,
    // kept here so it can be removed later.
    view = Utils.findRequiredView(source, R.id.delete, "method 'onclick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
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
    ActivitySecurityFiles target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddFiles = null;
    target.rcv_photo_security = null;
    target.toolbar_title = null;
    target.iv_change = null;
    target.ll_bottom = null;
    target.select_all = null;
    target.tv_content1 = null;
    target.tv_content2 = null;
    target.ll_emty = null;
    target.iv_empty_photo = null;
    target.progressBar = null;

    // Removing the listeners drops their references to the activity, along with the activity's
    // view references cleared above.
    viewIvChange.setOnClickListener(null);
    viewIvChange = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewLock.setOnClickListener(null);
    viewLock = null;
  }
}
