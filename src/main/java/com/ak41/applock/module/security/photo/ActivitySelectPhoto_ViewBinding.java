/*
 * Binds ActivitySelectPhoto's view fields to views in a layout and routes taps on the delete,
 * change, select-all and lock views to its onclick method. The constructor looks each view up by
 * id, failing if one is missing or of the wrong type, and keeps the four clickable views so unbind
 * can detach their listeners. unbind reverses this only once: it nulls the target's fields and
 * listeners, and a second call throws.
 */
package com.ak41.applock.module.security.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ActivitySelectPhoto_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private ActivitySelectPhoto target;

    /**
     * Held apart from the target's fields because unbind nulls those fields before it removes the
     * listeners.
     */
    private View deleteView;
    private View changeView;
    private View selectAllView;
    private View lockView;

    public ActivitySelectPhoto_ViewBinding(ActivitySelectPhoto target, View source) {
        this.target = target;

        // Field names and ids differ in places: rcv_private binds rcv_photo_security, iv_delete
        // binds delete and iv_lock binds lock.
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.rcv_private = Utils.findRequiredViewAsType(source, R.id.rcv_photo_security, "field 'rcv_private'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // Found as a plain View first so the same reference can take the listener and be kept,
        // then cast for the field.
        View deleteButtonView = Utils.findRequiredView(source, R.id.delete, "field 'iv_delete' and method 'onclick'");
        target.iv_delete = Utils.castView(deleteButtonView, R.id.delete, "field 'iv_delete'", ImageView.class);
        deleteView = deleteButtonView;
        // The debouncing listener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap runs onclick once.
        deleteButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        // Same pattern as delete; onclick tells the four views apart by id.
        View changeButtonView = Utils.findRequiredView(source, R.id.iv_change, "field 'iv_change' and method 'onclick'");
        target.iv_change = Utils.castView(changeButtonView, R.id.iv_change, "field 'iv_change'", ImageView.class);
        changeView = changeButtonView;
        changeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        View selectAllButtonView = Utils.findRequiredView(source, R.id.select_all, "field 'select_all' and method 'onclick'");
        target.select_all = Utils.castView(selectAllButtonView, R.id.select_all, "field 'select_all'", ImageView.class);
        selectAllView = selectAllButtonView;
        selectAllButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        View lockButtonView = Utils.findRequiredView(source, R.id.lock, "field 'iv_lock' and method 'onclick'");
        target.iv_lock = Utils.castView(lockButtonView, R.id.lock, "field 'iv_lock'", ImageView.class);
        lockView = lockButtonView;
        lockButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ActivitySelectPhoto target = this.target;
        // Guards against a second call, when target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar_title = null;
        target.rcv_private = null;
        target.progressBar = null;
        target.iv_delete = null;
        target.iv_change = null;
        target.ll_bottom = null;
        target.select_all = null;
        target.iv_lock = null;

        // Removing the listeners stops these views from reaching the activity through onclick.
        deleteView.setOnClickListener(null);
        deleteView = null;
        changeView.setOnClickListener(null);
        changeView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        lockView.setOnClickListener(null);
        lockView = null;
    }
}
