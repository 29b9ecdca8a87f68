/*
 * Binds SlideViewActivity's title and preview fields and routes clicks on the delete, share,
 * details and unlock icons to its single onClick, which tells them apart by view id. The
 * constructor must run before the activity uses these fields; unbind reverses it and may be called
 * only once.
 */
package com.ak41.applock.module.security.photo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;
import com.ak41.applock.widget.TouchImageView;

public class SlideViewActivity_ViewBinding implements Unbinder {
  private SlideViewActivity target;

  /**
   * Each click view is kept so unbind can detach its listener.
   */
  private View deleteView;

  private View shareView;

  private View moreView;

  private View unlockView;

  public SlideViewActivity_ViewBinding(final SlideViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBar'", TextView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'mPreview'", TouchImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    deleteView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_unlock, "method 'onClick'");
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SlideViewActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.mPreview = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}
