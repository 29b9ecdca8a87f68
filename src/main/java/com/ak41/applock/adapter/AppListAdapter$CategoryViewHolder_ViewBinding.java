/*
 * Binds the single category-title view of an AppListAdapter.CategoryViewHolder by id and clears it
 * on unbind. Calling unbind twice throws.
 */
package com.ak41.applock.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class AppListAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
    private AppListAdapter.CategoryViewHolder holder;

    public AppListAdapter$CategoryViewHolder_ViewBinding(AppListAdapter.CategoryViewHolder holder, View source) {
        this.holder = holder;
        // Fails with an exception naming the field category if the header layout has no
        // tv_category TextView.
        holder.category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'category'", TextView.class);
    }

    @Override
    public void unbind() {
        AppListAdapter.CategoryViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.category = null;
        }
    }
}
