/*
 * Butter Knife-style binder for ActivitySelectorFiles: the constructor looks up each view in
 * source, assigns it to the activity's fields and routes clicks on select_all and lock to onclick.
 * unbind undoes this, clearing the fields and detaching the listeners. It may run only once,
 * because a second call finds target null and throws.
 */
package com.ak41.applock.module.security.files;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ActivitySelectorFiles_ViewBinding implements Unbinder {

    private ActivitySelectorFiles target;
    /**
     * These are kept only so that unbind can detach the click listeners.
     */
    private View select_all;
    private View lock;

    public ActivitySelectorFiles_ViewBinding(final ActivitySelectorFiles target, View source) {
        this.target = target;

        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        // The field rcv_private is bound to the view whose id is rcv_photo_security.
        target.rcv_private = Utils.findRequiredViewAsType(source, R.id.rcv_photo_security, "field 'rcv_private'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);

        // Required lookups throw if the id is missing from the layout, so binding fails for a
        // layout without these views.
        View view = Utils.findRequiredView(source, R.id.select_all, "field 'select_all' and method 'onclick'");
        target.select_all = Utils.castView(view, R.id.select_all, "field 'select_all'", ImageView.class);
        select_all = view;
        // The debouncing listener drops repeat clicks that arrive before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });

        // lock has no field in the activity; only its click is wired.
        view = Utils.findRequiredView(source, R.id.lock, "method 'onclick'");
        lock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });

    }

    @Override
    public void unbind() {
        ActivitySelectorFiles activitySelectorFiles = target;
        if (activitySelectorFiles == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activitySelectorFiles.toolbar_title = null;
        activitySelectorFiles.rcv_private = null;
        activitySelectorFiles.progressBar = null;
        activitySelectorFiles.select_all = null;

        select_all.setOnClickListener(null);
        select_all = null;
        lock.setOnClickListener(null);
        lock = null;

    }
}
