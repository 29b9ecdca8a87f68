/*
 * Assigns the photo, checkbox and video-icon views of a SelectPhotoAdapter.SelectPhotoViewHolder
 * from the inflated row, throwing an exception naming the field when one is missing or of another
 * type, and nulls them on unbind.
 */
package com.ak41.applock.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class SelectPhotoAdapter$SelectPhotoViewHolder_ViewBinding implements Unbinder {
  private SelectPhotoAdapter.SelectPhotoViewHolder target;

  public SelectPhotoAdapter$SelectPhotoViewHolder_ViewBinding(
      SelectPhotoAdapter.SelectPhotoViewHolder target, View source) {
    this.target = target;

    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivAlbum'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectPhotoAdapter.SelectPhotoViewHolder target = this.target;
    // Clearing target first means a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbum = null;
    target.checkBox = null;
    target.iv_video = null;
  }
}
