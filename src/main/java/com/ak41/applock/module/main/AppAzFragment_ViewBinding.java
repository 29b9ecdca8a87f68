/*
 * Binds the fragment's list and empty-text views by id on construction and nulls them in unbind; a
 * second unbind throws IllegalStateException.
 */
package com.ak41.applock.module.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class AppAzFragment_ViewBinding implements Unbinder {
    private AppAzFragment target;

    public AppAzFragment_ViewBinding(AppAzFragment target, View source) {
        this.target = target;

        // Both views are required: the lookup fails rather than assigning null if the layout lacks
        // them or holds a view of another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        AppAzFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.tvEmpty = null;
    }
}
