/*
 * Binds ActivitySecurityPhoto's seven view fields from source and sets no listeners, so unbind
 * only nulls those fields. unbind may run once; after it target is null, and a second call throws
 * IllegalStateException.
 */
package com.ak41.applock.module.security.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class ActivitySecurityPhoto_ViewBinding implements Unbinder {
    private ActivitySecurityPhoto target;

    public ActivitySecurityPhoto_ViewBinding(ActivitySecurityPhoto target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout, so the activity's layout must
        // contain all seven views.
        target.ivAddPhoto = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'ivAddPhoto'", ImageView.class);
        // Field names differ from ids here: rcv_photo_security binds R.id.rcv_security, and below,
        // ll_emty binds R.id.ll_empty.
        target.rcv_photo_security = Utils.findRequiredViewAsType(source, R.id.rcv_security, "field 'rcv_photo_security'", RecyclerView.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.ll_emty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_emty'", LinearLayout.class);
        target.iv_empty_photo = Utils.findRequiredViewAsType(source, R.id.iv_empty_photo, "field 'iv_empty_photo'", ImageView.class);
        target.tv_content1 = Utils.findRequiredViewAsType(source, R.id.tv_content1, "field 'tv_content1'", TextView.class);
        target.tv_content2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tv_content2'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivitySecurityPhoto activitySecurityPhoto = target;
        if (activitySecurityPhoto == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind is caught by the check above.
        target = null;

        activitySecurityPhoto.ivAddPhoto = null;
        activitySecurityPhoto.rcv_photo_security = null;
        activitySecurityPhoto.toolbar_title = null;
        activitySecurityPhoto.ll_emty = null;
        activitySecurityPhoto.iv_empty_photo = null;
        activitySecurityPhoto.tv_content1 = null;
        activitySecurityPhoto.tv_content2 = null;

    }
}
