/*
 * Binds PrivateFragment's four count labels, its progress overlay and its ad container to views in
 * the fragment's layout, and sends taps on the four tiles to the fragment's onClick. Each tile
 * view is kept in a field so unbind can remove its listener. unbind nulls target first, so calling
 * it twice throws.
 */
package com.ak41.applock.module.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class PrivateFragment_ViewBinding implements Unbinder {
  private PrivateFragment target;

  private View viewCtlPhoto;

  private View viewCtlMusic;

  private View viewCtlFiles;

  private View viewCtlVideo;

  /**
   * Each lookup fails at once if the id is missing from the layout or has the wrong type. All four
   * tiles share onClick, which tells them apart by the view's id.
   */
  public PrivateFragment_ViewBinding(PrivateFragment target, View source) {
    this.target = target;

    target.tv_count_photo = Utils.findRequiredViewAsType(source, R.id.tv_count_photo, "field 'tv_count_photo'", TextView.class);
    target.tv_count_music = Utils.findRequiredViewAsType(source, R.id.tv_count_music, "field 'tv_count_music'", TextView.class);
    target.tv_count_file = Utils.findRequiredViewAsType(source, R.id.tv_count_file, "field 'tv_count_file'", TextView.class);
    target.tv_count_video = Utils.findRequiredViewAsType(source, R.id.tv_count_video, "field 'tv_count_video'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", FrameLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ctl_photo, "method 'onClick'");
    viewCtlPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctl_music, "method 'onClick'");
    viewCtlMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctl_files, "method 'onClick'");
    viewCtlFiles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctl_video, "method 'onClick'");
    viewCtlVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The fragment's view fields are cleared first, and then each tile's listener is removed, since
   * each listener still refers to the fragment.
   */
  @Override
  public void unbind() {
    PrivateFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_count_photo = null;
    target.tv_count_music = null;
    target.tv_count_file = null;
    target.tv_count_video = null;
    target.progress_bar = null;
    target.adView = null;

    viewCtlPhoto.setOnClickListener(null);
    viewCtlPhoto = null;
    viewCtlMusic.setOnClickListener(null);
    viewCtlMusic = null;
    viewCtlFiles.setOnClickListener(null);
    viewCtlFiles = null;
    viewCtlVideo.setOnClickListener(null);
    viewCtlVideo = null;
  }
}
