/*
 * Binds ActivityAlbum's title and list fields from source, and unbind clears both fields. unbind
 * may run only once; after it target is null, and a second call throws IllegalStateException.
 */
package com.ak41.applock.module.security.photo;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ActivityAlbum_ViewBinding implements Unbinder {
    private ActivityAlbum target;

    public ActivityAlbum_ViewBinding(ActivityAlbum target, View source) {
        this.target = target;

        // Required lookups throw when the id is missing from the layout.
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.rcv_private = Utils.findRequiredViewAsType(source, R.id.rcv_private, "field 'rcv_private'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ActivityAlbum activityAlbum = target;
        if (activityAlbum == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activityAlbum.toolbar_title = null;
        activityAlbum.rcv_private = null;
    }
}
