/*
 * Looks up the cover, name and video-marker views of an AlbumSecurityAdapter.AlbumHolder by id. If
 * one is missing it fails with an exception naming the field, and it nulls all three on unbind.
 */
package com.ak41.applock.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class AlbumSecurityAdapter$AlbumHolder_ViewBinding implements Unbinder {
    private AlbumSecurityAdapter.AlbumHolder holder;

    public AlbumSecurityAdapter$AlbumHolder_ViewBinding(AlbumSecurityAdapter.AlbumHolder holder, View source) {
        this.holder = holder;
        holder.ivAlbum = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivAlbum'", ImageView.class);
        holder.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_photo_name, "field 'tvAlbumName'", TextView.class);
        holder.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
    }

    @Override
    public void unbind() {
        AlbumSecurityAdapter.AlbumHolder holder = this.holder;
        // A second unbind throws, because the first one has already cleared holder.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.ivAlbum = null;
            holder.tvAlbumName = null;
            holder.iv_video = null;
        }
    }
}
