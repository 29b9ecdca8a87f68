/*
 * Wires ActivitySecurityAudio's views from an inflated layout. The constructor looks up each
 * required view by id and casts it into the activity's fields. Clicks on seven of those views are
 * routed to the activity's single onclick method through debouncing listeners. The clickable views
 * are also kept here so unbind can detach their listeners, and unbind then clears both the
 * activity's fields and the stored views. unbind may be called only once per binding.
 */
package com.ak41.applock.module.security.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ActivitySecurityAudio_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that is how a second
   * unbind is detected.
   */
  private ActivitySecurityAudio target;

  /**
   * Kept only so unbind can remove this view's click listener; the other stored views below serve
   * the same purpose.
   */
  private View viewIvChange;

  private View viewSelectAll;

  private View viewIvNext;

  private View viewIvPlay;

  private View viewIvPrev;

  private View viewDelete;

  private View viewLock;

  public ActivitySecurityAudio_ViewBinding(ActivitySecurityAudio target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source, and the quoted text names the
    // field in that error. Here the field ivAddAudio is read from the iv_add_photo id.
    target.ivAddAudio = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'ivAddAudio'", ImageView.class);
    target.rcv_private = Utils.findRequiredViewAsType(source, R.id.rcv_security, "field 'rcv_private'", RecyclerView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // view is reused for each view that also gets a click listener, because such a view must be
    // both cast into a field and stored for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'iv_change' and method 'onclick'");
    target.iv_change = Utils.castView(view, R.id.iv_change, "field 'iv_change'", ImageView.class);
    viewIvChange = view;
    // DebouncingOnClickListener drops a click that arrives right after another was handled.
    // Accepted clicks reach the shared onclick, which has to tell the views apart by id.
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
    target.iv_empty_photo = Utils.findRequiredViewAsType(source, R.id.iv_empty_photo, "field 'iv_empty_photo'", ImageView.class);
    target.tv_content1 = Utils.findRequiredViewAsType(source, R.id.tv_content1, "field 'tv_content1'", TextView.class);
    target.tv_content2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tv_content2'", TextView.class);
    target.ll_emty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_emty'", LinearLayout.class);
    // ctl_player is bound without a type cast, so the activity holds it as a plain View.
    target.ctl_player = Utils.findRequiredView(source, R.id.ctl_player, "field 'ctl_player'");
    target.iv_equalizer = Utils.findRequiredViewAsType(source, R.id.iv_equalizer, "field 'iv_equalizer'", ImageView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.tv_name_song = Utils.findRequiredViewAsType(source, R.id.tv_name_song, "field 'tv_name_song'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onclick'");
    target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onclick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_prev, "field 'iv_prev' and method 'onclick'");
    target.iv_prev = Utils.castView(view, R.id.iv_prev, "field 'iv_prev'", ImageView.class);
    viewIvPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.ll_progress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'll_progress'", LinearLayout.class);
    // delete and lock get a listener but no field, so the stored views are the only references to
    // them here.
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
    ActivitySecurityAudio target = this.target;
    // A second call finds target already null and throws, so each binding unbinds at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that the binding no longer holds the activity, even though the
    // local copy is still used below.
    this.target = null;

    target.ivAddAudio = null;
    target.rcv_private = null;
    target.toolbar_title = null;
    target.iv_change = null;
    target.ll_bottom = null;
    target.select_all = null;
    target.iv_empty_photo = null;
    target.tv_content1 = null;
    target.tv_content2 = null;
    target.ll_emty = null;
    target.ctl_player = null;
    target.iv_equalizer = null;
    target.tv_duration = null;
    target.tv_name_song = null;
    target.iv_next = null;
    target.iv_play = null;
    target.iv_prev = null;
    target.ll_progress = null;

    // The anonymous listeners capture the constructor's target, so removing them stops the views
    // from keeping the activity reachable.
    viewIvChange.setOnClickListener(null);
    viewIvChange = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvPrev.setOnClickListener(null);
    viewIvPrev = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewLock.setOnClickListener(null);
    viewLock = null;
  }
}
