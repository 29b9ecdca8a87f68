/*
 * Fills the five view fields of a FilesAdapter.FolderViewHolder from the inflated row, throwing an
 * exception naming the field when a view is missing or of another type, and nulls them on unbind.
 * The file name, size and thumbnail use the same view ids as the song row, since both adapters
 * inflate item_song.
 */
package com.ak41.applock.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class FilesAdapter$FolderViewHolder_ViewBinding implements Unbinder {
  private FilesAdapter.FolderViewHolder target;

  public FilesAdapter$FolderViewHolder_ViewBinding(FilesAdapter.FolderViewHolder target,
      View source) {
    this.target = target;

    target.ivFileThumb = Utils.findRequiredViewAsType(source, R.id.img_song_thumb, "field 'ivFileThumb'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'fileSize'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.img_checkbox, "field 'checkBox'", CheckBox.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    FilesAdapter.FolderViewHolder target = this.target;
    // Clearing target first makes unbind one-shot; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFileThumb = null;
    target.fileName = null;
    target.fileSize = null;
    target.checkBox = null;
    target.iv_more = null;
  }
}
