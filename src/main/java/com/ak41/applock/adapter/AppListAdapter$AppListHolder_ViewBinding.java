/*
 * Binds the icon, name, lock toggle and hint views of an AppListAdapter.AppListHolder by id, and
 * each must exist with the given type. All four are nulled when the binding is released.
 */
package com.ak41.applock.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class AppListAdapter$AppListHolder_ViewBinding implements Unbinder {
    private AppListAdapter.AppListHolder holder;

    public AppListAdapter$AppListHolder_ViewBinding(AppListAdapter.AppListHolder holder, View source) {
        this.holder = holder;
        holder.icon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'icon'", ImageView.class);
        holder.name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'name'", TextView.class);
        holder.lock = Utils.findRequiredViewAsType(source, R.id.iv_app_lock, "field 'lock'", ImageView.class);
        holder.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    }

    @Override
    public void unbind() {
        AppListAdapter.AppListHolder holder = this.holder;
        if (holder == null) {
            // unbind may run only once per binding. The holder reference is dropped first, so any
            // later call lands here.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.icon = null;
            holder.name = null;
            holder.lock = null;
            holder.tv_hint = null;
        }
    }
}
