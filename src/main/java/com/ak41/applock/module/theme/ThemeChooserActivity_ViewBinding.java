/*
 * Fills ThemeChooserActivity's toolbar, tabLayout and viewPager from the layout, checking each for
 * presence and type, and nulls all three again in unbind(). It attaches no click listeners.
 */
package com.ak41.applock.module.theme;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;
import com.ak41.applock.widget.MyViewPager;
import com.google.android.material.tabs.TabLayout;

public class ThemeChooserActivity_ViewBinding implements Unbinder {
  private ThemeChooserActivity target;

  public ThemeChooserActivity_ViewBinding(ThemeChooserActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
  }

  @Override
  public void unbind() {
    ThemeChooserActivity target = this.target;
    // Calling unbind() twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
