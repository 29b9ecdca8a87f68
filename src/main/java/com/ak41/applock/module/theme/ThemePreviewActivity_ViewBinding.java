/*
 * Connects ThemePreviewActivity's ivThemePreview field and two click handlers, tv_apply_theme to
 * applyTheme() and btn_back to back(), and detaches them all in unbind().
 */
package com.ak41.applock.module.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  private View tvApplyThemeView;

  private View btnBackView;

  public ThemePreviewActivity_ViewBinding(final ThemePreviewActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws here, naming the field, rather than failing later
    // when onCreate sets the image.
    target.ivThemePreview = Utils.findRequiredViewAsType(source, R.id.iv_theme_preview, "field 'ivThemePreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply_theme, "method 'applyTheme'");
    tvApplyThemeView = view;
    // Debouncing drops repeat taps fired together, so one burst of taps cannot start the setup
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyTheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ThemePreviewActivity target = this.target;
    // unbind() is single-use; a second call throws once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThemePreview = null;

    tvApplyThemeView.setOnClickListener(null);
    tvApplyThemeView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
